/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A request-to-exit input of a door. */
public class BAccessRex extends BComponent
{
  public static final Property unlockOnExitRequest = newProperty(0, false, null);
  public static final Property exitRequestTimeout = newProperty(0, 5, null);
  public static final Property exitRequestTimeoutRelock = newProperty(0, false, null);
  public static final Property exitRequestTimeoutAlarmExt = newProperty(0, new BAlarmSourceExt(), null);

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRex.class);
}
