/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** An access right: the readers a person may pass, keyed by accessRightId. */
public class BAccessRight extends BOrionObject
{
  public static final Property accessRightId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property accessRightName = newProperty(0, "", null);
  public static final Property acDescription = newProperty(0, "", null);
  public static final Property niagaraIntegrationID = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:NiagaraIntegrationID"));
  public static final Property tenant = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Tenant"));

  public void setAccessRightId(BUuid v) { set(accessRightId, v, null); }
  public String getAccessRightName() { return getString(accessRightName); }
  public void setAccessRightName(String v) { setString(accessRightName, v, null); }
  public void setAcDescription(String v) { setString(acDescription, v, null); }
  public void setNiagaraIntegrationID(BRef v) { set(niagaraIntegrationID, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }

  public String toDisplayString(Context cx) { return getAccessRightName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRight.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
