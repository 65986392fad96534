/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsec.orionTools.BMappedExt;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

/** The record of an access zone component, mapped to it by the zone's BMappedExt. */
public class BAccessZoneRec extends BOrionObject implements BIOrdMappable
{
  public static final Property accessZoneId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property accessZoneName = newProperty(0, "", null);

  public BUuid getAccessZoneId() { return (BUuid)get(accessZoneId); }
  public String getAccessZoneName() { return getString(accessZoneName); }
  public void setAccessZoneName(String v) { setString(accessZoneName, v, null); }

  public BOrd getMappedOrd() { return BMappedExt.getMappedOrd(getAccessZoneId()); }
  public String getStationName() { return Sys.getStation().getStationName(); }

  public String toDisplayString(Context cx) { return getAccessZoneName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessZoneRec.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
