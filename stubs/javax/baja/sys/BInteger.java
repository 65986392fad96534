/* Stand-in for the framework host. */
package javax.baja.sys;

/** An immutable int value. */
public final class BInteger extends BSimple
{
  public static final BInteger DEFAULT = new BInteger(0);

  public static BInteger make(int i) { return i == 0 ? DEFAULT : new BInteger(i); }

  private BInteger(int i) { this.i = i; }

  public int getInt() { return i; }

  public String toString() { return String.valueOf(i); }

  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof BInteger && ((BInteger) o).i == i; }

  public int hashCode() { return i; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInteger.class);

  private final int i;
}
