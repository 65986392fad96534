/*
 * Renders one sheet for each child of a single type under the op's target component, the type
 * coming from the op's "typeSpec" facet. getTabs builds a new tab list on every call, and write,
 * process and save each call it, so each pass reads the container's children as they are at that
 * moment. Each sheet's op is made with the child's slot name.
 */
package com.norderio.entsecHx.securityUtilHx.manager;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * The devices of one type (the op facet typeSpec) under the op's container, each in a sheet
 * scoped by its name.
 */
public class BHxManageDeviceGrouping
  extends BHxView
{
  public static final BHxManageDeviceGrouping INSTANCE = new BHxManageDeviceGrouping();

  public BHxFieldSheet getFieldSheet(HxOp op) { return BHxFieldSheet.INSTANCE; }

  public Tab[] getTabs(HxOp op)
  {
    Type t = BTypeSpec.make(op.getFacets().gets(BHxManageDevicesView.TYPE_SPEC, "")).getResolvedType();
    // children() compares types exactly, so children whose type is a subtype of the facet's type
    // get no sheet here.
    BComponent[] kids = BHxManageDevicesView.children((BComponent)op.get(), t);
    Array<Tab> tabs = new Array<Tab>(Tab.class);
    for (int i = 0; i < kids.length; i++)
      tabs.add(new Tab(getFieldSheet(op), kids[i].getDisplayName(op), op.make(kids[i].getName(), kids[i], null), op));
    return tabs.trim();
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
    {
      // Each title is written escaped as a heading just before its sheet.
      out.w("<h4>").safe(tabs[i].title).w("</h4>");
      tabs[i].write();
    }
  }

  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
      if (tabs[i].process()) return true;
    return false;
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    Tab[] tabs = getTabs(op);
    // Tabs are saved in order, so an exception from one leaves the later ones unsaved. The target
    // itself is returned.
    for (int i = 0; i < tabs.length; i++) tabs[i].save();
    return op.get();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxManageDeviceGrouping.class);
}
