/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The ADA (accessibility) output of a door. */
public class BAccessAda extends BComponent
{
  public static final Property extendedUnlockTime = newProperty(0, 10, null);

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessAda.class);
}
