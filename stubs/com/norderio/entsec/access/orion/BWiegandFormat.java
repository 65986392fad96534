/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

/** A Wiegand card format: its bit length and the facility code badges take by default. */
public class BWiegandFormat extends BOrionObject
{
  public static final Property wiegandFormatId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property wiegandFormatName = newProperty(0, "", null);
  public static final Property bitLength = newProperty(0, 26, null);
  public static final Property facilityCode = newProperty(0, "", null);

  /** A format with a fixed id, as the built-in ones are. */
  public static BWiegandFormat make(String id, String name, int bits)
  {
    BWiegandFormat f = new BWiegandFormat();
    f.set(wiegandFormatId, BUuid.make(id));
    f.setString(wiegandFormatName, name, null);
    f.setInt(bitLength, bits, null);
    return f;
  }

  public BUuid getWiegandFormatId() { return (BUuid)get(wiegandFormatId); }
  public String getWiegandFormatName() { return getString(wiegandFormatName); }
  public String getFacilityCode() { return getString(facilityCode); }
  public void setFacilityCode(String v) { setString(facilityCode, v, null); }

  public String toDisplayString(Context cx) { return getWiegandFormatName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWiegandFormat.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
