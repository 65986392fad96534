/* Stand-in for the framework host. */
package javax.baja.collection;

/** The columns of a table, by name or index. */
public class ColumnList
{
  public ColumnList(Column[] columns) { this.columns = columns.clone(); }

  /** The column of the name, or null. */
  public Column get(String name)
  {
    for (Column c : columns)
      if (c.getName().equals(name)) return c;
    return null;
  }

  public Column get(int i) { return columns[i]; }

  public int size() { return columns.length; }

  private final Column[] columns;
}
