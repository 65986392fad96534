/* Example start: the station's alarm service, alarm source and users, which the host would hold. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.tridium.alarm.BConsoleRecipient;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanWritable;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;

/**
 * The example station's alarm part: the alarm service with the alarm class defaultAlarmClass
 * routed to the console recipient ConsoleRecipient, the query of its email recipients, the
 * boolean writable /Points/DoorForced whose alarm extension raises an alarm while it is active, and the
 * user service with the users admin and operator (their roles come with the users part).
 */
final class AlarmStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent) station.get("Services");
    if (services.get("AlarmService") != null) return;
    if (services.get("EnterpriseSecurityService") == null) services.add("EnterpriseSecurityService", new BEnterpriseSecurityService());
    BAlarmService alarms = new BAlarmService();
    BAlarmClass defaultClass = new BAlarmClass();
    alarms.add("defaultAlarmClass", defaultClass);
    BConsoleRecipient console = new BConsoleRecipient();
    alarms.add("ConsoleRecipient", console);
    console.linkTo(defaultClass, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    BQuery email = QueryUtil.makeQuery(BTypeSpec.make("email:EmailRecipient"));
    email.add("base", BOrd.make("station:|slot:/Services/AlarmService"));
    alarms.add("emailRecipients", email);
    services.add("AlarmService", alarms);

    BPointDeviceExt points = new BPointDeviceExt();
    BBooleanWritable point = new BBooleanWritable();
    points.add("DoorForced", point);
    point.add("alarmExt", new BAlarmSourceExt());
    station.add("Points", points);

    BUserService users = new BUserService();
    services.add("UserService", users);
    users.add("admin", new BUser());
    users.add("operator", new BUser());
  }

  private AlarmStation() {}
}
