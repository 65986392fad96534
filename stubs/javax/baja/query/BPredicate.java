/* Stand-in for the framework host. */
package javax.baja.query;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The where clause of a query. */
public final class BPredicate extends BSimple
{
  public BPredicate(BExpression expr) { this.expr = expr; }

  public BExpression getPredicateExpr() { return expr; }

  public String toString() { return expr.toString(); }

  public boolean equals(Object o) { return o instanceof BPredicate && ((BPredicate) o).expr.equals(expr); }

  public int hashCode() { return expr.hashCode(); }

  private final BExpression expr;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPredicate.class);
}
