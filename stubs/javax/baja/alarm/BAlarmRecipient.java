/* Stand-in for the framework host. */
package javax.baja.alarm;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Receives the alarms of the alarm classes linked to its routeAlarm action. */
public class BAlarmRecipient extends BComponent
{
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public void doRouteAlarm(BAlarmRecord record) { handleAlarm(record); }

  /** What the recipient does with a routed alarm. */
  public void handleAlarm(BAlarmRecord record) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmRecipient.class);
}
