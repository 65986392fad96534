/* Stand-in for the framework host. */
package example;

import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.util.BFolder;

/**
 * The example station's frame part: the driver container and job service the header reads,
 * the access control and alarm services in the Summary menu, and the nav tree: Personnel,
 * Badges, Alarms, and the group Devices with the access network and the schedules.
 */
final class FrameStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent) station.get("Services");
    if (services.get("Drivers") != null) return;
    services.add("Drivers", new BDriverContainer());
    if (services.get("JobService") == null) services.add("JobService", new BJobService());
    for (String s : new String[] { "AccessControlService", "AlarmService" })
      if (services.get(s) != null) services.setFlags(services.getProperty(s), services.getFlags(services.getProperty(s)) | Flags.SUMMARY);
    // The nav tree as the security service keeps it: a folder is a group, an ord an entry.
    BFolder nav = new BFolder();
    String acs = "station:|slot:/Services/AccessControlService/";
    nav.add("Personnel", BOrd.make(acs + "personnel|view:entsecHx:HxPersonnelView"), Flags.SUMMARY);
    nav.add("Badges", BOrd.make(acs + "badges|view:entsecHx:HxBadgesView"), Flags.SUMMARY);
    nav.add("Alarms", BOrd.make("station:|slot:/Services/AlarmService/ConsoleRecipient"), Flags.SUMMARY);
    BFolder devices = new BFolder();
    devices.add("AccessNetwork", BOrd.make("station:|slot:/Services/AccessNetwork"), Flags.SUMMARY);
    devices.add("Schedules", BOrd.make("station:|slot:/Schedules"), Flags.SUMMARY);
    nav.add("Devices", devices);
    BComponent security = (BComponent) services.get("EnterpriseSecurityService");
    if (security.get("nav") == null) security.add("nav", nav);
  }

  private FrameStation() {}
}
