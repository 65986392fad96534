/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** A person's additional data: a value per info template, in column info&lt;id&gt;; keyed by the person. */
public class BPersonInfo extends BOrionObject
{
  public static final Property person = newProperty(0, BRef.NULL, null);
  public static final Property values = newProperty(0, BFacets.NULL, null);

  public BRef getPerson() { return (BRef)get(person); }
  public void setPerson(BRef v) { set(person, v, null); }

  public void setValue(BInfoTemplate template, String value)
  {
    set(values, BFacets.make((BFacets)get(values), "info" + template.getInfoTemplateId(), BString.make(value)), null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonInfo.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
