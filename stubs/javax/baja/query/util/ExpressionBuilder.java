/* Stand-in for the framework host. */
package javax.baja.query.util;

import javax.baja.query.BExpression;

/** Joins expressions with and / or, starting from one (or from none). */
public class ExpressionBuilder
{
  public ExpressionBuilder() {}

  public ExpressionBuilder(BExpression expr) { this.expr = expr; }

  public ExpressionBuilder and(BExpression e)
  {
    expr = expr == null ? e : new BExpression("and", null, null, expr, e);
    return this;
  }

  public ExpressionBuilder or(BExpression e)
  {
    expr = expr == null ? e : new BExpression("or", null, null, expr, e);
    return this;
  }

  public BExpression getExpression() { return expr == null ? BExpression.DEFAULT : expr; }

  private BExpression expr;
}
