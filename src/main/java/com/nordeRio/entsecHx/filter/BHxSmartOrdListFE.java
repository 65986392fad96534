/*
 * Edits a BOrdList as a list of checkboxes over the components that BHxSmartOrdFE.getCandidates
 * finds for the op's facets. write checks each box whose slot path ord is in the current list and
 * adds a hidden list field. save rebuilds the list from the posted boxes, in candidate order.
 */
package com.norderio.entsecHx.filter;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits an ord list as boxes for the components of the facet targetType under the facet base:
 * the slot path ords of the checked ones.
 */
public class BHxSmartOrdListFE
  extends BHxFieldEditor
{
  public static final BHxSmartOrdListFE INSTANCE = new BHxSmartOrdListFE();

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    // Membership uses BOrd equality against each candidate's slot path ord. An ord in the list
    // that matches no candidate gets no box, and save does not keep it.
    java.util.List<BOrd> current = java.util.Arrays.asList(((BOrdList)op.get()).toArray());
    // The hidden field tells save that the form was posted, because unchecked boxes post nothing;
    // without it, save returns the current list unchanged.
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("list")).w("/>");
    BComponent[] all = BHxSmartOrdFE.getCandidates(op);
    for (int i = 0; i < all.length; i++)
    {
      BOrd ord = all[i].getSlotPathOrd();
      // The ord is slot-path escaped to form the scoped field name, and save derives the same name
      // from each candidate to read the box back.
      out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope("select." + SlotPath.escape(ord.toString())))
        .w(current.contains(ord) ? "checked/>" : "/>").safe(all[i].toDisplayPathString(op)).w("</label><br/>");
    }
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    if (op.getFormValue("list") == null) return op.get();
    Array<BOrd> chosen = new Array<BOrd>(BOrd.class);
    // Candidates are looked up again at save time, so a component added or removed after the page
    // was written changes which boxes are read.
    BComponent[] all = BHxSmartOrdFE.getCandidates(op);
    for (int i = 0; i < all.length; i++)
      if (op.getFormValue("select." + SlotPath.escape(all[i].getSlotPathOrd().toString())) != null) chosen.add(all[i].getSlotPathOrd());
    // When no box is checked, the result is an empty list, not the old one.
    return BOrdList.make(chosen.trim());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartOrdListFE.class);
}
