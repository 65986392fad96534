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

/** The record of a reader device, keyed by readerId. */
public class BAccReaderRec extends BOrionObject implements BIOrdMappable
{
  public static final Property readerId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property readerName = newProperty(0, "", null);

  public BUuid getReaderId() { return (BUuid)get(readerId); }
  public void setReaderId(BUuid v) { set(readerId, v, null); }
  public String getReaderName() { return getString(readerName); }
  public void setReaderName(String v) { setString(readerName, v, null); }

  /** The reader component whose BMappedExt holds this record's id, else BOrd.NULL. */
  public BOrd getMappedOrd() { return BMappedExt.getMappedOrd(getReaderId()); }
  public String getStationName() { return Sys.getStation().getStationName(); }

  public String toDisplayString(Context cx) { return getReaderName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccReaderRec.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
