/* Stand-in for the framework host. */
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BSimple;

/** Conditions on a field of a row. */
public final class Predicates
{
  public static BExpression eq(String field, BSimple value) { return new BExpression("eq", field, value, null, null); }

  public static BExpression not(BExpression e) { return new BExpression("not", null, null, e, null); }

  private Predicates() {}
}
