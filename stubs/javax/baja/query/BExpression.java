/* Stand-in for the framework host. */
package javax.baja.query;

import javax.baja.collection.Column;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A condition on a row: field = value, not, and, or. Built by query.util. */
public final class BExpression extends BSimple
{
  public static final BExpression DEFAULT = new BExpression("true", null, null, null, null);

  public BExpression(String op, String field, BObject value, BExpression a, BExpression b)
  {
    this.op = op;
    this.field = field;
    this.value = value;
    this.a = a;
    this.b = b;
  }

  /** True when the row meets the condition. */
  public boolean eval(Object row)
  {
    switch (op)
    {
      case "eq": return same(Column.eval(row, field), value);
      case "not": return !a.eval(row);
      case "and": return a.eval(row) && b.eval(row);
      case "or": return a.eval(row) || b.eval(row);
      case "func": return javax.baja.query.util.Funcs.call(field, row, a.value);
      default: return true;
    }
  }

  /** Equal values, or the same text (plain or slot-escaped). */
  private static boolean same(BObject x, BObject v)
  {
    if (x == null || v == null) return x == v;
    return x.equals(v) || x.toString().equals(v.toString()) || SlotPath.escape(x.toString()).equals(v.toString());
  }

  public String toString()
  {
    switch (op)
    {
      case "eq": return field + " = '" + value + "'";
      case "not": return "not (" + a + ")";
      case "func": return field + "(" + a + ")";
      case "simple": return "'" + value + "'";
      case "and": case "or": return "(" + a + ") " + op + " (" + b + ")";
      default: return "true";
    }
  }

  public boolean equals(Object o) { return o instanceof BExpression && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  private final String op;
  private final String field;
  private final BObject value;
  private final BExpression a;
  private final BExpression b;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExpression.class);
}
