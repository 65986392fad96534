/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A floor of an elevator; schedule is the input a floor schedule drives. */
public class BAccessFloor extends BComponent
{
  /** Edited, with its schedule link, by the module's floor editor. */
  public static final Property schedule = newProperty(0, false, BFacets.make("fieldEditor", "entsecHx:HxFloorFE"));
  public static final Property floorNumber = newProperty(0, 0, null);

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessElevator; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessFloor.class);
}
