/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** Lets an access right pass a reader; keyed by the two refs. */
public class BAccReaderJoin extends BOrionObject
{
  public static final String[] KEY = { "accessRight", "reader" };

  public static final Property accessRight = newProperty(0, BRef.make(BTypeSpec.make("entsec:AccessRight"), null), null);
  public static final Property reader = newProperty(0, BRef.make(BTypeSpec.make("entsec:AccReaderRec"), null), null);

  public BRef getAccessRight() { return (BRef)get(accessRight); }
  public void setAccessRight(BRef v) { set(accessRight, v, null); }
  public BRef getReader() { return (BRef)get(reader); }
  public void setReader(BRef v) { set(reader, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccReaderJoin.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
