/* Stand-in for the framework host. */
package javax.baja.alarm.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point's alarm extension; alarmClass names the class its alarms are routed to. */
public class BAlarmSourceExt extends BComponent
{
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);

  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceExt.class);
}
