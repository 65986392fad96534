/* Example start: the station's photo ID, graphics and threat level parts, which the host would hold. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.BPhotoIDTemplate;

import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.orionTools.BMappedExt;
import com.norderio.entsec.threat.BThreatLevelGroup;
import com.norderio.entsec.threat.BThreatLevelGroupRec;
import com.norderio.entsec.threat.BThreatLevelService;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionSession;
import javax.baja.job.BJobService;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.util.BFolder;
import javax.baja.util.BFormat;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;

/**
 * The example station's photo ID network (/Services/PhotoIDNetwork: the printer BadgePrinter
 * with its template Templates/Standard), the Graphics folder with the query of the Px views
 * (pxViews), the nav groups Reports and Graphics, and the threat level group
 * /ThreatLevels/Lockdown with its record, and the threat level service. Px files go under the station home (system property station.home).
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

    services.add("ThreatLevelService", new BThreatLevelService());
    // a threat level group and its record, mapped by the group's extension
    BThreatLevelGroup lockdown = new BThreatLevelGroup();
    BMappedExt ext = new BMappedExt();
    ext.setUuid(BUuid.make());
    lockdown.add("entsec_MappedExt", ext);
    BFolder threat = new BFolder();
    threat.add("Lockdown", lockdown);
    station.add("ThreatLevels", threat);
    BThreatLevelGroupRec rec = new BThreatLevelGroupRec();
    rec.setThreatLevelGroupId(ext.getUuid());
    rec.setThreatLevelGroupName("Lockdown");
    OrionSession s = BOrionDatabase.find(null).createSession(null);
    try { s.insert(rec); } finally { s.close(); }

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
