/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A table view: the title, one button per command, and one row per record with a box that
 * selects it. The box's value is the row key, scoped as "prefix~key" when scopeRowIds is on.
 * A page shows defaultPageSize rows from the view parameter "page" (scoped), with a link per page.
 */
public abstract class BHxSmartTableView
  extends BHxView
{
  public static final BFacets finishLater = BFacets.make("finishLater", true);

  public boolean isEnabled(HxOp op) { return true; }

  public boolean scopeRowIds(HxOp op) { return false; }

  public SmartCommand[] getButtonCommands(HxOp op) { return new SmartCommand[0]; }

  public int minimumPageSize(HxOp op) { return 10; }

  public int defaultPageSize(HxOp op) { return 100; }

  /** A hook to change the rows before they are written. */
  public TableContents updateContents(TableContents contents, HxOp op)
    throws Exception
  {
    return contents;
  }

  /** The header and all rows of the table. */
  protected abstract TableContents makeContents(HxOp op)
    throws Exception;

  public String getPageTitle(HxOp op)
    throws Exception
  {
    return op.get().toString(op);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    TableContents contents = updateContents(makeContents(op), op);
    boolean enabled = isEnabled(op);
    out.w("<div class='smartTable' ").attr("id", op.scope("smartTable")).w(">");
    out.w("<h2>").safe(getPageTitle(op)).w("</h2><div class='smartTable-buttons'>");
    SmartCommand[] cmds = getButtonCommands(op);
    for (int i = 0; i < cmds.length; i++)
    {
      if (cmds[i] == null || !cmds[i].isVisible(op)) continue;
      String policy = cmds[i].getEnablePolicy().getTag();
      out.w("<button type='button' ").attr("id", op.scope(cmds[i].getName(op))).attr("policy", policy)
        .attr("enablePolicy", enabled ? policy : "empty").w("onclick='" + cmds[i].getInvokeCode(op) + "'")
        .w(enabled ? ">" : " disabled>").safe(cmds[i].getDisplayName(op)).w("</button>");
    }
    out.w("</div><table class='smartTable-table'><tr><th></th>");
    for (int c = 0; c < contents.columns.td.size(); c++) out.w("<th>").safe(contents.columns.td.get(c).text).w("</th>");
    out.w("</tr>");
    int size = Math.max(minimumPageSize(op), defaultPageSize(op));
    int page = Integer.parseInt(op.getViewParameter(op.scope("page"), "0"));
    for (int r = page * size; r < Math.min(contents.tr.size(), (page + 1) * size); r++)
    {
      TableContents.Tr tr = contents.tr.get(r);
      String id = scopeRowIds(op) ? op.scope("row") + "~" + tr.id : tr.id;
      out.w("<tr ").attr("id", id).w("><td><input type='checkbox' ").attr("name", SmartCommand.SELECTION)
        .attr("value", id).w(enabled ? "/>" : " disabled/>").w("</td>");
      for (int c = 0; c < tr.td.size(); c++) out.w("<td>").safe(tr.td.get(c).text).w("</td>");
      out.w("</tr>");
    }
    out.w("</table><div class='smartTable-count'>").safe(contents.tr.size() + " rows");
    // A link per page when the rows run past one.
    for (int p = 0; contents.tr.size() > size && p * size < contents.tr.size(); p++)
      out.w(" <a ").attr("href", op.toUri(BOrd.make(op.getOrd(), "view:?" + op.scope("page") + "=" + p))).w(">").w(p + 1).w("</a>");
    out.w("</div></div>");
  }

  /** Script that reloads the page, so the table shows the stored rows. */
  public void reloadTable(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("window.location.reload();");
  }

  /** The row key of a scoped row id. */
  public static String unscopeId(String id)
  {
    int i = id.indexOf('~');
    return i < 0 ? id : id.substring(i + 1);
  }

  /** Writes a hidden form field. */
  public static void writeFormValue(String name, String value, HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<input type='hidden' ").attr("name", name).attr("value", value).w("/>");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartTableView.class);
}
