/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil.query;

import java.util.HashMap;
import java.util.Map;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BExtent;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.util.BTypeSpec;

/** Queries of the security views, and their per-session working copies. */
public final class QueryUtil
{
  /** A new query over the objects of the type. */
  public static BQuery makeQuery(BTypeSpec spec) { return new BQuery().from(new BExtent(spec)); }

  public static BQuery getWorkingCopy(BQuery query, Context cx) { return getWorkingCopy(query, null, cx); }

  /**
   * The session's editable copy of the query (per query and base), made from the query on
   * first use, so what the user changes on it survives later requests. Without a session, the query.
   */
  @SuppressWarnings("unchecked")
  public static synchronized BQuery getWorkingCopy(BQuery query, BObject base, Context cx)
  {
    if (!(cx instanceof HxOp)) return query;
    javax.servlet.http.HttpSession session = ((HxOp) cx).getRequest().getSession();
    Map<String, BQuery> copies = (Map<String, BQuery>) session.getAttribute(QueryUtil.class.getName());
    if (copies == null)
    {
      copies = new HashMap<>();
      session.setAttribute(QueryUtil.class.getName(), copies);
    }
    String key = key(query) + "@" + (base instanceof BComponent ? ((BComponent) base).getSlotPath() : String.valueOf(base));
    BQuery copy = copies.get(key);
    if (copy == null)
    {
      copy = (BQuery) query.newCopy();
      copies.put(key, copy);
    }
    return copy;
  }

  private static String key(BQuery q)
  {
    Object base = q.get("base");
    return q.getExtent() + "|" + (base == null ? BOrd.NULL : base) + "|" + q.getPredicate();
  }

  private QueryUtil() {}
}
