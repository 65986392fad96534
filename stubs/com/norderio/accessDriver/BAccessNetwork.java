/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;
import javax.baja.sys.Flags;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The access control network: its doors, elevators and reader modules, and the access settings. */
public class BAccessNetwork extends BNrioNetwork
{
  public static final Property bacnetDoorControl = newProperty(0, false, null);
  public static final Property cacheStatus = newProperty(Flags.READONLY, "idle", null);
  public static final Property displayUnknownWiegandFormats = newProperty(0, false, null);
  public static final Property hasPinDuress = newProperty(0, false, null);
  public static final Property pinDuressOffset = newProperty(0, 1, null);

  /** True when doors may get a BACnet output. */
  public boolean getBacnetDoorControl() { return getBoolean(bacnetDoorControl); }

  public boolean isChildLegal(BComponent c) { return c instanceof BAccessDoor || c instanceof BAccessElevator || c instanceof BNrioDevice; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessNetwork.class);
}
