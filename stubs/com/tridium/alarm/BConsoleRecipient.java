/* Stand-in for the framework host. */
package com.tridium.alarm;

import java.util.ArrayList;
import java.util.List;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The recipient an alarm console shows: the open alarms of the classes linked to it. */
public class BConsoleRecipient extends BAlarmRecipient
{
  /** The names of the alarm classes linked to routeAlarm. */
  public String[] getSubscribedAlarmClasses()
  {
    List<String> names = new ArrayList<>();
    for (BLink l : getLinks(routeAlarm))
    {
      BComponent src = l.getSourceComponent();
      if (src instanceof BAlarmClass) names.add(src.getName());
    }
    return names.toArray(new String[0]);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConsoleRecipient.class);
}
