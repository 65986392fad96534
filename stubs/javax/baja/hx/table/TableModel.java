/* Stand-in for the framework host. */
package javax.baja.hx.table;

import javax.baja.hx.HxOp;

/** The rows and columns a Table writes; rows come in groups (one group here). */
public abstract class TableModel
{
  public abstract int getColumnCount();

  public abstract String getColumnName(int col, HxOp op);

  public abstract int getRowCount(int group);

  /** The rows of the first group. */
  public int getRowCount() { return getRowCount(0); }

  public abstract Object getValueAt(int group, int row, int col, HxOp op);
}
