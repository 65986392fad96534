/* Stand-in for the framework host. */
package javax.baja.sys;

import javax.baja.naming.BOrd;

/** An icon, named by the ord of its image. */
public final class BIcon extends BSimple
{
  public static final BIcon DEFAULT = new BIcon("module://icons/x16/object.png");

  public static BIcon make(String ord) { return new BIcon(ord); }

  public static BIcon make(BOrd ord) { return new BIcon(ord.toString()); }

  /** A standard icon of the framework's icon set. */
  public static BIcon std(String name) { return new BIcon("module://icons/x16/" + name); }

  private BIcon(String ord) { this.ord = ord; }

  public BOrd getOrd() { return BOrd.make(ord); }

  public String toString() { return ord; }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BIcon && ((BIcon) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final String ord;
}
