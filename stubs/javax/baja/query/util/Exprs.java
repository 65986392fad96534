/* Stand-in for the framework host. */
package javax.baja.query.util;

import javax.baja.query.BExpression;
import javax.baja.sys.BSimple;

/** Expressions that are values. */
public final class Exprs
{
  /** A constant. */
  public static BExpression simple(BSimple value) { return new BExpression("simple", null, value, null, null); }

  private Exprs() {}
}
