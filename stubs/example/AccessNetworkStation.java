/* Example start: the station's access network and schedules, which the host would hold. */
package example;

import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsec.BEnterpriseSecurityService;

import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;

/**
 * The example station's access network, empty: its doors, elevators and reader modules are
 * added through its page (/Services/AccessNetwork). Two boolean schedules under /Schedules can
 * drive elevator floors.
 */
final class AccessNetworkStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent)station.get("Services");
    if (services.get("AccessNetwork") != null) return;
    if (services.get("EnterpriseSecurityService") == null)
      services.add("EnterpriseSecurityService", new BEnterpriseSecurityService());
    services.add("AccessNetwork", new BAccessNetwork());
    BFolder schedules = new BFolder();
    schedules.add("OfficeHours", new BBooleanSchedule());
    schedules.add("Weekend", new BBooleanSchedule());
    station.add("Schedules", schedules);
  }

  private AccessNetworkStation() {}
}
