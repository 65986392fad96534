/* Stand-in for the framework host. */
package javax.baja.alarm.ext;

import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.control.BControlPoint;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point's alarm extension; alarmClass names the class its alarms are routed to. The point
 * links its out to execute: when out becomes alarmValue the source goes offnormal and an alarm
 * is routed through the alarm service; when it leaves it, the source is normal again.
 */
public class BAlarmSourceExt extends BComponent
{
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public static final Property alarmValue = newProperty(0, true, null);
  public static final Property alarmInstructions = newProperty(0, BAlarmInstructions.DEFAULT, null);
  public static final Property sourceState = newProperty(Flags.READONLY, BSourceState.normal, null);
  public static final Action execute = newAction(Flags.HIDDEN, null);

  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }
  public BSourceState getSourceState() { return (BSourceState) get(sourceState); }

  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  /** The point's out changed to the value. */
  public void doExecute(BValue out)
  {
    BSourceState state = String.valueOf(get(alarmValue)).equals(String.valueOf(out)) ? BSourceState.offnormal : BSourceState.normal;
    if (state == getSourceState()) return;
    set(sourceState, state, null);
    BComponent point = getParentComponent();
    BOrdList source = BOrdList.make(BOrd.make("station:|" + point.getSlotPath()));
    BFacets data = BFacets.make("sourceName", BString.make(point.getName()));
    ((BAlarmService) Sys.getService(BAlarmService.TYPE)).routeAlarm(source, getAlarmClass(), state, data);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
}
