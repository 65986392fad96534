/* Stand-in for the framework host. */
package com.tridium.smartTableHx.tab;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A page of tabs under a header of button commands. One tab shows at a time: the one the view
 * parameter defaultTab names (by escaped title), else the first. Each tab's view writes and
 * processes with the tab's op; save saves every tab.
 */
public abstract class BHxTabbedView
  extends BHxView
{
  /** The property tab alone by default. */
  public Tab[] getTabs(HxOp op) throws Exception { return new Tab[] { getPropertyTab(op) }; }

  public SmartCommand[] getButtonCommands(HxOp op) { return new SmartCommand[0]; }

  /** The object the property tab edits; null for the op's own target. */
  public BObject getPropertyObject(HxOp op) { return null; }

  public PropertyTab getPropertyTab(HxOp op) throws Exception
  {
    HxOp propOp = op.make("prop", op);
    BObject o = getPropertyObject(propOp);
    if (o != null) propOp = op.make("prop", o, null);
    return new PropertyTab(this, BHxFieldSheet.INSTANCE, propOp.get().getType().getDisplayName(op), propOp);
  }

  /** The title and one button per command. */
  public void writeHeader(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<h2>").safe(getPageTitle(op)).w("</h2><div class='buttons'>");
    SmartCommand[] cmds = getButtonCommands(op);
    for (int i = 0; i < cmds.length; i++)
      out.w("<button type='button' ").attr("id", op.scope(cmds[i].getName(op)))
        .w(" onclick='" + cmds[i].getInvokeCode(op) + "'>").safe(cmds[i].getDisplayName(op)).w("</button>");
    out.w("</div>");
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    writeHeader(op);
    HtmlWriter out = op.getHtmlWriter();
    Tab[] tabs = getTabs(op);
    int shown = 0;
    String want = op.getViewParameter("defaultTab", null);
    for (int i = 0; i < tabs.length; i++)
      if (want != null && want.equals(SlotPath.escape(String.valueOf(tabs[i].title)))) shown = i;
    out.w("<div class='tabs'>");
    for (int i = 0; i < tabs.length; i++)
      out.w("<button type='button' class='tab' onclick='hxShowTab(" + i + ")'>").safe(tabs[i].title).w("</button>");
    out.w("</div>");
    for (int i = 0; i < tabs.length; i++)
    {
      out.w("<div class='tabContent' id='hxTab" + i + "'").w(i == shown ? ">" : " style='display:none'>");
      tabs[i].write();
      out.w("</div>");
    }
    op.addHeadTag("<script>function hxShowTab(n){for(var i=0,e;(e=document.getElementById('hxTab'+i));i++)"
      + "e.style.display=i==n?'':'none';}</script>");
  }

  /** The view's commands, else the tabs'. */
  @Override
  public boolean process(HxOp op) throws Exception
  {
    if (super.process(op)) return true;
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
      if (tabs[i].view != null && tabs[i].process()) return true;
    return false;
  }

  /** Saves every tab; the op's target. */
  @Override
  public BObject save(HxOp op) throws Exception
  {
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
      if (tabs[i].view != null) tabs[i].save();
    return op.get();
  }

  /** The tab that edits the page's own properties. */
  public static class PropertyTab extends Tab
  {
    public PropertyTab(BHxTabbedView owner, BHxView sheet, String title, HxOp op)
    {
      super(sheet, title, op);
      this.owner = owner;
    }

    public final BHxTabbedView owner;
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxTabbedView.class);
}
