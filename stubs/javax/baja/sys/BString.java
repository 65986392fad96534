/* Stand-in for the framework host. */
package javax.baja.sys;

/** An immutable text value. */
public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String s) { return s == null || s.isEmpty() ? DEFAULT : new BString(s); }

  private BString(String s) { this.s = s; }

  public String getString() { return s; }

  public String toString() { return s; }

  public String toString(Context cx) { return s; }

  public BObject decodeFromString(String text) { return make(text); }

  public boolean equals(Object o) { return o instanceof BString && ((BString) o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String s;
}
