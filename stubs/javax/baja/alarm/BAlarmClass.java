/* Stand-in for the framework host. */
package javax.baja.alarm;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

/** A class of alarms: it sets their priority and fires each to the recipients linked to its alarm topic. */
public class BAlarmClass extends BComponent
{
  public static final Property priority = newProperty(0, BAlarmPriorities.DEFAULT, null);
  public static final Property ackRequired = newProperty(0, true, null);
  public static final Topic alarm = newTopic(0, null);

  public BAlarmPriorities getPriority() { return (BAlarmPriorities) get(priority); }
  public boolean getAckRequired() { return getBoolean(ackRequired); }

  /** Fires the record to the linked recipients. */
  public void routeAlarm(BAlarmRecord record) { fire(alarm, record, null); }

  public int getOpenAlarmCount() { return count(false, false); }
  public int getInAlarmCount() { return count(true, false); }
  public int getUnackedAlarmCount() { return count(false, true); }

  private int count(boolean inAlarm, boolean unacked)
  {
    BAlarmService service = (BAlarmService) Sys.getService(BAlarmService.TYPE);
    int n = 0;
    for (BAlarmRecord r : service.getAlarmDb().getDbConnection(null).getOpenAlarms())
      if (r.getAlarmClass().equals(getName()) && (!inAlarm || !r.isNormal()) && (!unacked || !r.isAcknowledged())) n++;
    return n;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmClass.class);
}
