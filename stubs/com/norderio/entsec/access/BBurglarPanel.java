/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An intrusion (burglar) panel wired to a reader or IO module's points. */
public class BBurglarPanel extends BComponent
{
  public static final Property panelAddress = newProperty(0, 1, null);

  public boolean isParentLegal(BComponent p) { return p instanceof BPointDeviceExt; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBurglarPanel.class);
}
