/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** The print template assigned to a badge; keyed by the badge. */
public class BBadgeTemplate extends BOrionObject
{
  public static final Property badge = newProperty(0, BRef.NULL, null);
  public static final Property template = newProperty(0, BRef.NULL, null);

  public BRef getBadge() { return (BRef)get(badge); }
  public void setBadge(BRef v) { set(badge, v, null); }
  public BRef getTemplate() { return (BRef)get(template); }
  public void setTemplate(BRef v) { set(template, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadgeTemplate.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
