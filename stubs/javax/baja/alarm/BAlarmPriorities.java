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
    priorities = new int[] { offnormal, fault, normal, alert };
  }

  public int getToOffnormal() { return priorities[0]; }
  public int getToFault() { return priorities[1]; }
  public int getToNormal() { return priorities[2]; }
  public int getToAlert() { return priorities[3]; }

  /** The priority of the transition into the state. */
  public int get(BSourceState state)
  {
    return state == BSourceState.offnormal ? priorities[0] : state == BSourceState.fault ? priorities[1] : state == BSourceState.normal ? priorities[2] : priorities[3];
  }

  public String toString() { return priorities[0] + "," + priorities[1] + "," + priorities[2] + "," + priorities[3]; }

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

  private final int[] priorities;
}
