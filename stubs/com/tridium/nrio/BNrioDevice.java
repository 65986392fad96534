/* Stand-in for the framework host. */
package com.tridium.nrio;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An NRIO module: its points are under "points". */
public class BNrioDevice extends BComponent
{
  public static final Property points = newProperty(0, new BPointDeviceExt(), null);

  public boolean isParentLegal(BComponent parent) { return parent instanceof BNrioNetwork; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioDevice.class);
}
