/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A session's tenant filter: the tenants its pages are limited to; an empty list is no filter. */
public class BTenantFilterOptions extends BComponent
{
  public static final Property tenants = newProperty(0, BRefList.DEFAULT, null);

  public BRefList getTenants() { return (BRefList)get(tenants); }
  public void setTenants(BRefList v) { set(tenants, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTenantFilterOptions.class);
}
