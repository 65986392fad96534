/* Stand-in for the framework host. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.BPhotoIDTemplate;

import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;

/**
 * The example station's photo ID network (/Services/PhotoIDNetwork: the printer BadgePrinter
 * with its template Templates/Standard), the Graphics folder and the nav groups Reports and
 * Graphics. Px files go under the station home (system property station.home).
 */
final class ExtrasStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent)station.get("Services");
    if (services.get("PhotoIDNetwork") != null) return;
    if (services.get("JobService") == null) services.add("JobService", new BJobService());
    BPhotoIDNetwork photoID = new BPhotoIDNetwork();
    BPhotoIDDevice printer = new BPhotoIDDevice();
    BFolder templates = new BFolder();
    templates.add("Standard", new BPhotoIDTemplate());
    printer.add("Templates", templates);
    photoID.add("BadgePrinter", printer);
    services.add("PhotoIDNetwork", photoID);

    BFolder graphics = new BFolder();
    graphics.add("nav", group("Graphics"));
    station.add("Graphics", graphics);
    ((BComponent)services.get("AccessControlService")).add("reportsNav", group("Reports"));
    ((BEnterpriseSecurityService)services.get("EnterpriseSecurityService")).doRebuildDefaultNav();
  }

  private static BEntsecNav group(String name)
  {
    BEntsecNav nav = new BEntsecNav("", BFormat.make(name), "", 0);
    nav.setBoolean(BEntsecNav.isGroup, true, null);
    return nav;
  }

  private ExtrasStation() {}
}
