/* Replacement for the vendor's entsec module. */
package com.norderio.entsec;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** The enterprise security service. */
public class BEnterpriseSecurityService extends BComponent implements BIService
{
  /** Shows licence-gated features (elevators, ADA) without their licence. */
  public static final Property unlicensedVisibility = newProperty(0, false, null);

  public boolean getUnlicensedVisibility() { return getBoolean(unlicensedVisibility); }

  /** False: this host always runs a station. */
  public static boolean isWorkstation() { return false; }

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

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnterpriseSecurityService.class);
}
