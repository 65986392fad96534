package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.orionTools.BRefList;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits the records a BRefFilter matches with a ref list editor. The facet fireEventOnSave is
 * script run by the "apply" button after the choice.
 */
public class BHxRefFilterFE
  extends BHxFilterFE
{
  public static final BHxRefFilterFE INSTANCE = new BHxRefFilterFE();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxRefFilterFE.class);

  protected BHxRefFilterFE() {}

  Tab getRefsTab(HxOp op)
  {
    BRefFilter filter = (BRefFilter)op.get();
    return new Tab(BHxSmartRefListFE.INSTANCE, op.make("refs", filter.getRefs(), null), op);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    getRefsTab(op).write();
    BObject js = op.getFacets().get("fireEventOnSave");
    if (js instanceof BString && op.canWrite())
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w("<button type='button' ").attr("id", op.scope("apply")).w("onclick='" + js + "'").w(">Apply</button>");
    }
  }

  /** Stores the chosen refs in the filter and returns it. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BRefFilter filter = (BRefFilter)op.get();
    filter.setRefs((BRefList)getRefsTab(op).save());
    return filter;
  }
}
