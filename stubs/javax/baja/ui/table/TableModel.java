/* Stand-in for the framework host. */
package javax.baja.ui.table;

/** The rows of a table, each with its subject. */
public abstract class TableModel
{
  public abstract int getRowCount();

  /** The object row shows. */
  public abstract Object getSubject(int row);
}
