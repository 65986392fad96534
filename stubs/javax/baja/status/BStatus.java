/* Stand-in for the framework host. */
package javax.baja.status;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A component's status: ok, or down. */
public final class BStatus extends BSimple
{
  public static final BStatus ok = new BStatus(false);
  public static final BStatus down = new BStatus(true);
  public static final BStatus DEFAULT = ok;

  /**
   * Only a down flag exists here; the framework's status also carries flags such as fault,
   * disabled and stale.
   */
  private BStatus(boolean down) { this.isDown = down; }

  public boolean isOk() { return !isDown; }
  public boolean isDown() { return isDown; }

  public String toString() { return isDown ? "{down}" : "{ok}"; }
  public BObject decodeFromString(String s) { return s.contains("down") ? down : ok; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private final boolean isDown;
}
