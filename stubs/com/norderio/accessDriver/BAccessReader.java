/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A card reader of a door or an elevator. */
public class BAccessReader extends BComponent
{
  public static final Property validationReader = newProperty(0, false, null);
  public static final Property intrusionReader = newProperty(0, false, null);

  public boolean isValidationReader() { return getBoolean(validationReader); }

  public boolean isIntrusionReader() { return getBoolean(intrusionReader); }

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor || p instanceof BAccessElevator; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessReader.class);
}
