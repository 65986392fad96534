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

/** An integration id that access rights carry to other systems; it may belong to a tenant. */
public class BNiagaraIntegrationID extends BOrionObject
{
  public static final Property integrationUuid = newProperty(0, BUuid.DEFAULT, null);
  public static final Property integrationName = newProperty(0, "", null);
  public static final Property tenant = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Tenant"));

  public BUuid getIntegrationUuid() { return (BUuid)get(integrationUuid); }
  public String getIntegrationName() { return getString(integrationName); }
  public void setIntegrationName(String v) { setString(integrationName, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }

  public String toDisplayString(Context cx) { return getIntegrationName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraIntegrationID.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
