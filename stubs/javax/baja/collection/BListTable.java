/* Stand-in for the framework host. */
package javax.baja.collection;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A table over a list of rows, the result of a query. */
public class BListTable extends BObject implements BITable
{
  public BListTable(BObject[] rows, Column[] columns, Context cx)
  {
    this.rows = rows.clone();
    this.columns = new ColumnList(columns);
    this.cx = cx;
  }

  /** A column per frozen property of the type (none for an unknown type). */
  public static Column[] columns(Type type)
  {
    List<Column> list = new ArrayList<>();
    for (Slot s : type == null ? new Slot[0] : type.getSlots())
      if (s instanceof Property) list.add(new Column(s.getName(), s));
    return list.toArray(new Column[0]);
  }

  /** Columns of the paths; a path naming a frozen property of the type shows its display name. */
  public static Column[] columns(Type type, String[] paths)
  {
    Column[] c = new Column[paths.length];
    for (int i = 0; i < paths.length; i++)
    {
      Slot slot = null;
      for (Slot s : type == null ? new Slot[0] : type.getSlots())
        if (s.getName().equals(paths[i])) slot = s;
      c[i] = new Column(paths[i], slot);
    }
    return c;
  }

  public TableCursor cursor() { return new TableCursor(this, rows, cx); }

  public ColumnList getColumns() { return columns; }

  private final BObject[] rows;
  private final ColumnList columns;
  private final Context cx;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListTable.class);
}
