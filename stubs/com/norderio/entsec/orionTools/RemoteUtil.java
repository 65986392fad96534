/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/** This station's place among its peers. */
public final class RemoteUtil
{
  /**
   * True when a supervisor owns this station's security data: the station holds a component
   * named "Supervisor" under its services (its supervisor station entry).
   */
  public static boolean isSubordinate()
  {
    BComponent services = (BComponent)Sys.getStation().get("Services");
    return services != null && services.get("Supervisor") != null;
  }

  private RemoteUtil() {}
}
