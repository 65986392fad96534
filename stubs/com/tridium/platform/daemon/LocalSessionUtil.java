/* Stand-in for the framework host. */
package com.tridium.platform.daemon;

import com.tridium.platform.BSystemPlatformService;
import javax.baja.sys.ServiceNotFoundException;
import javax.baja.sys.Sys;

/** The station's session with the local platform daemon. */
public final class LocalSessionUtil
{
  /** True when the station has its platform service, through which the daemon is reached. */
  public static boolean localDaemonIsAvailable()
  {
    try
    {
      return Sys.getService(BSystemPlatformService.TYPE) != null;
    }
    catch (ServiceNotFoundException e)
    {
      return false;
    }
  }

  private LocalSessionUtil() {}
}
