/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.user.BUser;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;

/**
 * Tenant rules: a record restricted to tenants (its tenant refs) is seen by a user who holds
 * them. A user's tenants are the BRefList of its "tenants" slot; a user without one sees all.
 */
public final class EntsecTenantUtil
{
  /** The tenants a user must hold all of: the record's single tenant ref, else null. */
  public static BRefList getRequiredTenants(BComponent obj, Context cx)
  {
    BValue t = obj.get("tenant");
    if (t instanceof BRef && ((BRef)t).isBound())
      return BRefList.make(((BRef)t).getTargetOrionTypeId(), new javax.baja.sys.BSimple[] { ((BRef)t).getId() });
    return null;
  }

  /** The tenants a user must hold any of: the record's tenant list ("tenants"), else null. */
  public static BRefList getMatchableTenants(BComponent obj, Context cx)
  {
    BValue t = obj.get("tenants");
    return t instanceof BRefList && ((BRefList)t).isBound() ? (BRefList)t : null;
  }

  /** The tenants of the request's user, or null when the user is not restricted. */
  public static BRefList getUserTenantList(Context cx)
  {
    BUser user = cx instanceof HxOp ? ((HxOp)cx).getUser() : null;
    BValue t = user == null ? null : user.get("tenants");
    return t instanceof BRefList && ((BRefList)t).isBound() ? (BRefList)t : null;
  }

  public static boolean hasTenants(Context cx) { return getUserTenantList(cx) != null; }

  /** True when a restricted user lacks a required tenant, or holds none of the matchable ones. */
  public static boolean isMissingTenant(BComponent obj, boolean userTenants, Context cx)
  {
    BRefList user = getUserTenantList(cx);
    if (user == null) return false;
    BRefList required = getRequiredTenants(obj, cx);
    BRefList matchable = getMatchableTenants(obj, cx);
    if (required != null && !user.containsAll(required)) return true;
    return matchable != null && !user.contains(matchable);
  }

  /** Names the tenants the user would need. */
  public static String getMissingTenantWarning(BComponent obj, Context cx)
  {
    StringBuilder s = new StringBuilder();
    BRefList[] lists = { getRequiredTenants(obj, cx), getMatchableTenants(obj, cx) };
    for (int i = 0; i < lists.length; i++)
      if (lists[i] != null)
        for (BRef r : lists[i].getRefs())
          s.append(s.length() == 0 ? "" : ", ").append(r.toString(cx));
    String name = obj instanceof BIOrionObject ? ((BIOrionObject)obj).toDisplayString(cx) : obj.getName();
    return "Restricted: " + name + " needs tenant " + s;
  }

  /**
   * The record tables' rule: once tenants are chosen in the session's tenant filter, a record
   * with a tenant slot passes only when its tenant, or one of its tenants, is chosen.
   */
  public static boolean isInTenantFilter(BIOrionObject row, Context cx)
  {
    BComponent c = (BComponent)row;
    if (!(cx instanceof HxOp) || (c.getProperty("tenant") == null && c.getProperty("tenants") == null)) return true;
    BRefList chosen = BTenantFilterOptions.getOptions(cx).getTenants();
    return !chosen.isBound() || chosen.contains(getRequiredTenants(c, cx)) || chosen.contains(getMatchableTenants(c, cx));
  }

  private EntsecTenantUtil() {}
}
