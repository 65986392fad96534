/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An input that overrides a door for a time. */
public class BOverrideInput extends BComponent
{
  public static final Property timedOverride = newProperty(0, new BTimedOverride(), null);

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOverrideInput.class);
}
