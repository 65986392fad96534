/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A relay an access point drives when it alarms. */
public class BAccessAlarmRelay extends BComponent
{
  public static final Property relayOrd = newProperty(0, "", null);

  public boolean isParentLegal(BComponent p) { return p instanceof BControlPoint; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessAlarmRelay.class);
}
