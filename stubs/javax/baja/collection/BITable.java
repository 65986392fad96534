/* Stand-in for the framework host. */
package javax.baja.collection;

/** Rows under named columns. */
public interface BITable
{
  TableCursor cursor();

  ColumnList getColumns();
}
