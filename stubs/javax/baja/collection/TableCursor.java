/* Stand-in for the framework host. */
package javax.baja.collection;

import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;

/** Walks the rows of a table. */
public class TableCursor
{
  TableCursor(BListTable table, BObject[] rows, Context cx)
  {
    this.table = table;
    this.rows = rows;
    this.cx = cx;
  }

  public boolean next() { return ++i < rows.length; }

  /** The row. */
  public Object get() { return rows[i]; }

  /** The value of the column in the row; an enum's is its display tag, as the table shows it. */
  public Object cell(Column c)
  {
    BObject v = c.get(rows[i]);
    return v instanceof BEnum ? BString.make(((BEnum) v).getDisplayTag(cx)) : v;
  }

  public BITable getTable() { return table; }

  /** Nothing to release in memory. */
  public void close() {}

  private final BListTable table;
  private final BObject[] rows;
  private final Context cx;
  private int i = -1;
}
