/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A door: its strike, exit requests, readers, ADA and override inputs are its children. */
public class BAccessDoor extends BComponent
{
  /** The door's strike, or null when it has none. */
  public BAccessStrike getStrike()
  {
    BAccessStrike[] s = getChildren(BAccessStrike.class);
    return s.length == 0 ? null : s[0];
  }

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessNetwork; }

  /** Its parts; a BACnet output only when the network allows one, which the door view decides. */
  public boolean isChildLegal(BComponent c)
  {
    return c instanceof BAccessReader || c instanceof BAccessStrike || c instanceof BAccessRex
      || c instanceof BAccessAda || c instanceof BOverrideInput;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessDoor.class);
}
