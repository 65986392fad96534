/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An elevator: its floors and readers are its children. */
public class BAccessElevator extends BComponent
{
  public boolean isParentLegal(BComponent p) { return p instanceof BAccessNetwork || p instanceof BPointDeviceExt; }

  public boolean isChildLegal(BComponent c) { return c instanceof BAccessFloor || c instanceof BAccessReader; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessElevator.class);
}
