/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import java.util.List;

import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;

/**
 * A record table that follows the session's tenant filter: once tenants are chosen there, a
 * record with a tenant slot shows only when its tenant, or one of its tenants, is chosen.
 */
public class BTenantFilteredTable extends BDynamicTable
{
  protected List<BIOrionObject> scanRows(OrionSession s)
  {
    List<BIOrionObject> rows = super.scanRows(s);
    Context cx = s.getContext();
    if (!(cx instanceof HxOp)) return rows;
    BRefList chosen = BTenantFilterOptions.getOptions(cx).getTenants();
    if (!chosen.isBound()) return rows;
    rows.removeIf(r -> {
      BComponent c = (BComponent)r;
      if (c.getProperty("tenant") == null && c.getProperty("tenants") == null) return false;
      return !chosen.contains(EntsecTenantUtil.getRequiredTenants(c, cx)) && !chosen.contains(EntsecTenantUtil.getMatchableTenants(c, cx));
    });
    return rows;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTenantFilteredTable.class);
}
