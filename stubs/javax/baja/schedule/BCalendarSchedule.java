/* Stand-in for the framework host. */
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A calendar of special days (holidays) that other schedules refer to. */
public class BCalendarSchedule extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCalendarSchedule.class);
}
