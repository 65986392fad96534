/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

/** A tenant: records that refer to it are seen only by its users. */
public class BTenant extends BOrionObject
{
  public static final Property tenantId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property tenantName = newProperty(0, "", null);

  public BUuid getTenantId() { return (BUuid)get(tenantId); }
  public void setTenantId(BUuid v) { set(tenantId, v, null); }
  public String getTenantName() { return getString(tenantName); }
  public void setTenantName(String v) { setString(tenantName, v, null); }

  public String toDisplayString(Context cx) { return getTenantName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTenant.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
