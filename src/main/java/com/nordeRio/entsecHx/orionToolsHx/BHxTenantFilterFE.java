/*
 * Renders and saves a tenant filter as HTML checkboxes. write lists every tenant found by a fresh
 * scan and ticks those whose ref is already in the options' tenant list; it also emits a hidden
 * "sheet" field. save checks that field to tell a posted editor from one that was not on the page,
 * then rebuilds the list from the boxes that came back. Each method calls tenants on its own, so
 * every call scans the tenant table anew, and boxes are matched to tenants by id, not by position.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

import java.util.ArrayList;
import java.util.List;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits a session's tenant filter: one box per tenant, checked when the filter holds it. No
 * box checked is no filter.
 */
public class BHxTenantFilterFE extends BHxFieldEditor
{
  public static final BHxTenantFilterFE INSTANCE = new BHxTenantFilterFE();

  public static final Type TYPE = Sys.loadType(BHxTenantFilterFE.class);

  public Type getType() { return TYPE; }

  public void write(HxOp op) throws Exception
  {
    BRefList selected = ((BTenantFilterOptions)op.get()).getTenants();
    HtmlWriter out = op.getHtmlWriter();
    // A browser posts nothing for an unchecked box, so this marker is what lets save tell "every
    // box cleared" apart from "editor not shown".
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("sheet")).w("/>");
    for (BTenant t : tenants(op))
    {
      BRef ref = BRef.make(t);
      // The box name carries the tenant id, e.g. tenant 7 gives the scoped name "t-7", which save
      // looks up again by the same id.
      out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope("t-" + t.getTenantId()))
        .w(selected != null && selected.contains(ref) ? " checked" : "").w("/>").safe(t.getTenantName()).w("</label><br/>");
    }
  }

  /** The options with the checked tenants; unchanged when the editor was not posted. */
  public BObject save(HxOp op) throws Exception
  {
    BTenantFilterOptions options = (BTenantFilterOptions)op.get();
    if (op.getFormValue("sheet") == null) return options;
    List<BIOrionObject> checked = new ArrayList<>();
    for (BTenant t : tenants(op))
      if (op.getFormValue("t-" + t.getTenantId()) != null) checked.add(t);
    // The new list replaces the old one wholesale, so a filtered tenant that no longer turns up in
    // the scan drops out of the filter.
    options.setTenants(BRefList.make(BTenant.ORION_TYPE, checked.toArray(new BIOrionObject[0])));
    return options;
  }

  /**
   * Opens a session from the enterprise security service, collects every tenant, and closes the
   * session in the finally block even when the scan throws.
   */
  private static List<BTenant> tenants(HxOp op)
  {
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    OrionSession s = service.createSession(op);
    try
    {
      List<BTenant> list = new ArrayList<>();
      OrionCursor c = s.scan(BTenant.ORION_TYPE);
      while (c.next()) list.add((BTenant)c.get());
      return list;
    }
    finally { s.close(); }
  }
}
