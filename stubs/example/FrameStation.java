/* Example start: the station's parts that the frame reads, which the host would hold. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.util.BFormat;

/**
 * The example station's frame part: the driver container and job service the header reads,
 * the access control and alarm services in the Summary menu, and the nav hints of Personnel,
 * Badges, Alarms, and the group Devices with the schedules.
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
    // Nav hints: the security service builds its nav tree from them.
    BEnterpriseSecurityService security = (BEnterpriseSecurityService) services.get("EnterpriseSecurityService");
    BComponent acs = (BComponent) services.get("AccessControlService");
    hint((BComponent) acs.get("personnel"), "", "Personnel", "entsecHx:HxPersonnelView", 1);
    hint((BComponent) acs.get("badges"), "", "Badges", "entsecHx:HxBadgesView", 2);
    hint((BComponent) ((BComponent) services.get("AlarmService")).get("ConsoleRecipient"), "", "Alarms", "", 3);
    hint(security, "", "Devices", "", 4).setBoolean(BEntsecNav.isGroup, true, null);
    hint((BComponent) station.get("Schedules"), "Devices", "Schedules", "", 1);
    security.doRebuildDefaultNav();
  }

  private static BEntsecNav hint(BComponent c, String path, String name, String view, int index)
  {
    BEntsecNav nav = new BEntsecNav(path, BFormat.make(name), view, index);
    c.add("frameNav", nav);
    return nav;
  }

  private FrameStation() {}
}
