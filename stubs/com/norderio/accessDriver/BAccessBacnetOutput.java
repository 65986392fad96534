/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A BACnet output of a door. */
public class BAccessBacnetOutput extends BComponent
{
  public static final Property objectInstance = newProperty(0, 0, null);

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessBacnetOutput.class);
}
