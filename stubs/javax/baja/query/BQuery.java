/* Stand-in for the framework host. */
package javax.baja.query;

import java.util.ArrayList;
import java.util.List;
import javax.baja.collection.BITable;
import javax.baja.collection.BListTable;
import javax.baja.collection.Column;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A query: select the columns from the extent under the "base" ord, where the predicate holds.
 * Its parts are properties, so a copy of the query is a working copy.
 */
public class BQuery extends BComponent
{
  public BQuery from(BObject extent)
  {
    put("extent", (BExtent) extent);
    return this;
  }

  public BQuery where(BPredicate predicate)
  {
    put("predicate", predicate);
    return this;
  }

  public BQuery where(BExpression expr) { return where(new BPredicate(expr)); }

  /** The column paths; none selects every frozen property of the extent's type. */
  public BQuery select(String[] columns)
  {
    put("columns", BString.make(String.join(",", columns)));
    return this;
  }

  public BPredicate getPredicate() { return (BPredicate) get("predicate"); }

  public BExtent getExtent() { return (BExtent) get("extent"); }

  public String[] getColumns()
  {
    BObject c = get("columns");
    return c == null || c.toString().isEmpty() ? new String[0] : c.toString().split(",");
  }

  /** Runs the query against its base (else the station). */
  public BITable run(Context cx)
  {
    BOrd base = (BOrd) get("base");
    BObject b = base == null || base.isNull() ? Sys.getStation() : base.get(null, cx);
    List<BObject> rows = new ArrayList<>();
    BPredicate p = getPredicate();
    for (BObject row : getExtent().select(b, cx))
      if (p == null || p.getPredicateExpr().eval(row)) rows.add(row);
    Type t = getExtent().getTypeSpec().getResolvedType();
    String[] cols = getColumns();
    if (cols.length == 0)
    {
      // Each row's name, then its type's properties.
      Column[] all = BListTable.columns(t);
      cols = new String[all.length + 1];
      cols[0] = "name";
      for (int i = 0; i < all.length; i++) cols[i + 1] = all[i].getName();
    }
    return new BListTable(rows.toArray(new BObject[0]), BListTable.columns(t, cols), cx);
  }

  private void put(String name, javax.baja.sys.BValue v)
  {
    if (get(name) == null) add(name, v);
    else set(name, v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BQuery.class);
}
