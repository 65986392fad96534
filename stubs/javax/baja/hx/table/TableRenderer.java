/* Stand-in for the framework host. */
package javax.baja.hx.table;

import javax.baja.hx.HxOp;

/** Writes the inside of each cell of the table it is set on. */
public class TableRenderer
{
  public void writeCellValue(Object value, int group, int row, int col, HxOp op) throws Exception
  {
    op.getHtmlWriter().safe(String.valueOf(value));
  }

  public TableModel getModel() { return table.model; }

  Table table;
}
