/* Replacement for the vendor's entsec module. */
package com.norderio.entsec;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionSession;
import com.tridium.nd.sysdef.SysDefException;
import com.norderio.entsec.nav.EntsecNavScheme;
import com.norderio.entsec.securityUtil.BPlatformSetup;


/** The enterprise security service: the entry to the security database. */
public class BEnterpriseSecurityService extends BComponent implements BIService
{
  /** Shows licence-gated features (elevators, ADA) without their licence. */
  public static final Property unlicensedVisibility = newProperty(0, false, null);

  public boolean getUnlicensedVisibility() { return getBoolean(unlicensedVisibility); }

  /** Set when the service runs on a workstation rather than a station. */
  public static final Property workstation = newProperty(0, false, null);

  /** The station's service's workstation setting; false without the service. */
  public static boolean isWorkstation()
  {
    try
    {
      return Sys.getService(TYPE).getBoolean(workstation);
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** True when the station runs the threat level service. */
  public static boolean isThreatAvailable(Context cx)
  {
    try
    {
      return Sys.getService(BTypeSpec.make("entsec:ThreatLevelService").getResolvedType()) != null;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  /** True when the station runs a photo ID network, the photo ID database. */
  public static boolean isPhotoIDAvailable(Context cx)
  {
    try
    {
      Type t = BTypeSpec.make("entsec:PhotoIDNetwork").getResolvedType();
      return t != null && Sys.getService(t) != null;
    }
    catch (Exception e)
    {
      return false;
    }
  }

  public OrionSession createSession(Context cx) { return BOrionDatabase.find(this).createSession(cx); }

  /** Rebuilds the nav tree, the child "nav", from every nav hint in the station; fails on a path naming no group. */
  public void doRebuildDefaultNav()
  {
    javax.baja.util.BFolder tree = com.norderio.entsec.nav.BEntsecNav.build(Sys.getStation());
    if (get("nav") == null) add("nav", tree);
    else set("nav", tree);
  }

  /** True when the station has a video driver, whose alarms carry a camera. */
  public static boolean isVideoDriverAvailable()
  {
    return BTypeSpec.make("videoDriver:VideoAlarmRecipient").getResolvedType() != null;
  }

  /** The query of the station's roles, its child "roles" (the host adds it). */
  public javax.baja.query.BQuery getRoles() { return (javax.baja.query.BQuery) get("roles"); }

  /** Keeps the passkey that the next station restart applies. */
  public void setModifiedPassKey(javax.baja.security.BPassword key)
  {
    if (get("modifiedPassKey") == null) add("modifiedPassKey", key, javax.baja.sys.Flags.HIDDEN);
    else set("modifiedPassKey", key);
  }

  /** The container of the station's alarm consoles: the alarm service, which holds the console recipients. */
  public BComponent getAlarmConsoles() { return Sys.getService(javax.baja.alarm.BAlarmService.TYPE); }

  /** The frame's settings: initialisation, supervisor, names, guided tour, branding. */
  public static final Property initRequired = newProperty(0, false, null);
  public static final Property platformSetup = newProperty(0, new BPlatformSetup(), null);
  public static final Property supervisorUrl = newProperty(0, "", null);
  public static final Property systemName = newProperty(0, "", null);
  public static final Property showGuidedTour = newProperty(0, false, null);
  public static final Property popUpGuidedTour = newProperty(0, false, null);
  public static final Property brandingManager = newProperty(0, new BBrandingManager(), null);

  public boolean getInitRequired() { return getBoolean(initRequired); }
  public void setInitRequired(boolean v) { setBoolean(initRequired, v, null); }
  public void setSupervisorUrl(String v) { setString(supervisorUrl, v, null); }
  public void setSystemName(String v) { setString(systemName, v, null); }
  public boolean getShowGuidedTour() { return getBoolean(showGuidedTour); }
  public void setShowGuidedTour(boolean v) { setBoolean(showGuidedTour, v, null); }
  public boolean getPopUpGuidedTour() { return getBoolean(popUpGuidedTour); }
  public void setPopUpGuidedTour(boolean v) { setBoolean(popUpGuidedTour, v, null); }
  public BBrandingManager getBrandingManager() { return (BBrandingManager) get(brandingManager); }

  /** The supervisor station's URL, or null when the station has none. */
  public String getSupervisorUrl() throws SysDefException
  {
    return getString(supervisorUrl).isEmpty() ? null : getString(supervisorUrl);
  }

  public String getStationDisplayName(Context cx) { return Sys.getStation().getStationName(); }

  /** The name of the system of stations, or "" when the station stands alone. */
  public String getSystemName(Context cx) { return getString(systemName); }

  static
  {
    EntsecNavScheme.register();
    // the record tables follow the session's tenant filter
    com.tridium.orion.priv.dt.BDynamicTable.ROW_RULES.add(com.norderio.entsec.orionTools.EntsecTenantUtil::isInTenantFilter);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnterpriseSecurityService.class);
}
