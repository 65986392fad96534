/* Stand-in for the framework host. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.BPhotoIDTemplate;

import com.norderio.entsec.securityUtil.query.QueryUtil;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;

/**
 * The example station's photo ID network (/Services/PhotoIDNetwork: the printer BadgePrinter
 * with its template Templates/Standard), the Graphics folder with the query of the Px views
 * (pxViews) and the nav groups Reports and Graphics. Px files go under the station home (system property station.home).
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
    // the Px views of the station, the icon fourth from the end (the graphics view reads it there)
    graphics.add("pxViews", QueryUtil.makeQuery(BTypeSpec.make("baja:PxView")).select(new String[] { "name", "icon", "media", "pxFile", "slotPath" }));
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
