/* Stand-in for the framework host. */
package com.tridium.platform;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station's link to its platform daemon. Restarting the station is the host's: here a
 * restart request is only recorded (its time), and no process restarts.
 */
public class BSystemPlatformService extends BComponent implements BIService
{
  public static final Property restartRequested = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public BAbsTime getRestartRequested() { return (BAbsTime) get(restartRequested); }

  public void restartStation()
  {
    set(restartRequested, BAbsTime.now());
    System.out.println("Station restart requested at " + getRestartRequested());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);
}
