/* Stand-in for the framework host. */
package javax.baja.util;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A text pattern. */
public final class BFormat extends BSimple
{
  public static final BFormat DEFAULT = new BFormat("");

  public static BFormat make(String pattern) { return new BFormat(pattern); }

  private BFormat(String pattern) { this.pattern = pattern; }

  public String getFormat() { return pattern; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return pattern; }

  public boolean equals(Object o) { return o instanceof BFormat && ((BFormat) o).pattern.equals(pattern); }

  public int hashCode() { return pattern.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFormat.class);

  private final String pattern;
}
