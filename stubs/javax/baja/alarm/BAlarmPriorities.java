/* Stand-in for the framework host. */
package javax.baja.alarm;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The priority of an alarm class's alarms, per transition; encoded "offnormal,fault,normal,alert". */
public final class BAlarmPriorities extends BSimple
{
  public static final BAlarmPriorities DEFAULT = new BAlarmPriorities(255, 255, 255, 255);

  public static BAlarmPriorities make(int offnormal, int fault, int normal, int alert)
  {
    return new BAlarmPriorities(offnormal, fault, normal, alert);
  }

  private BAlarmPriorities(int offnormal, int fault, int normal, int alert)
  {
    p = new int[] { offnormal, fault, normal, alert };
  }

  public int getToOffnormal() { return p[0]; }
  public int getToFault() { return p[1]; }
  public int getToNormal() { return p[2]; }
  public int getToAlert() { return p[3]; }

  /** The priority of the transition into the state. */
  public int get(BSourceState state)
  {
    return state == BSourceState.offnormal ? p[0] : state == BSourceState.fault ? p[1] : state == BSourceState.normal ? p[2] : p[3];
  }

  public String toString() { return p[0] + "," + p[1] + "," + p[2] + "," + p[3]; }

  public BObject decodeFromString(String s)
  {
    String[] a = s.split(",");
    return make(Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()), Integer.parseInt(a[2].trim()), Integer.parseInt(a[3].trim()));
  }

  public boolean equals(Object o) { return o instanceof BAlarmPriorities && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmPriorities.class);

  private final int[] p;
}
