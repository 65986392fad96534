/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID.orion;

import javax.baja.sys.BBlob;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** A portrait image of a person; keyed by imageId. */
public class BPersonPortrait extends BOrionObject
{
  public static final Property imageId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property image = newProperty(0, BBlob.DEFAULT, null);
  public static final Property imageFormat = newProperty(0, BOrionImageFormat.DEFAULT, null);
  public static final Property tenant = newProperty(0, BRef.NULL, null);
  public static final Property person = newProperty(0, BRef.NULL, null);

  public void setImageId(BUuid v) { set(imageId, v, null); }
  public void setImage(BBlob v) { set(image, v, null); }
  public void setImageFormat(BOrionImageFormat v) { set(imageFormat, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }
  public BRef getPerson() { return (BRef)get(person); }
  public void setPerson(BRef v) { set(person, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonPortrait.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
