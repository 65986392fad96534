package com.norderio.entsecHx.securityUtilHx.manager;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** Links to the pages of the devices of one type (the op facet typeSpec) under the op's container. */
public class BHxManageDeviceHyperlinks
  extends BHxView
{
  public static final BHxManageDeviceHyperlinks INSTANCE = new BHxManageDeviceHyperlinks();

  @Override
  public void write(HxOp op)
    throws Exception
  {
    Type t = BTypeSpec.make(op.getFacets().gets(BHxManageDevicesView.TYPE_SPEC, "")).getResolvedType();
    BComponent[] kids = BHxManageDevicesView.children((BComponent)op.get(), t);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<ul class='devices'>");
    for (int i = 0; i < kids.length; i++)
    {
      out.w("<li><a ").attr("href", op.toUri(kids[i].getNavOrd())).w(">").safe(kids[i].getDisplayName(op)).w("</a>");
      String detail = getDetail(kids[i], op);
      if (detail != null) out.w(" ").safe(detail);
      out.w("</li>");
    }
    out.w("</ul>");
  }

  /** A text shown after the device's link; none by default. */
  protected String getDetail(BComponent device, HxOp op) { return null; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxManageDeviceHyperlinks.class);
}
