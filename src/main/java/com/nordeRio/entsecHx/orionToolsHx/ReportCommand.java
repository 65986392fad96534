package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsec.nav.BEntsecNav;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Saved reports of a table: copies of the main report (the table and its filters) kept as its
 * dynamic children. The button lists them; the form value "mode" picks add, edit (of the report
 * named by "report") or delete (of those ticked "report-&lt;slot&gt;").
 */
public abstract class ReportCommand
  extends SmartCommand
{
  public ReportCommand(BHxView view) { super(view); }

  @Override
  public String getName(HxOp op) { return "report"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

  /** The sheet of a report's fields; a null name gives a new report's. */
  public abstract Tab getReportTab(String reportName, HxOp op);

  public abstract String handleAdd(HxOp op) throws Exception;

  public abstract String handleEdit(HxOp op) throws Exception;

  /** Null when done; "deleteReport" keeps the dialog open. */
  public abstract String handleDelete(HxOp op) throws Exception;

  /** The report being viewed. */
  public BObject getSubject(HxOp op) { return op.get(); }

  /** The main report: the one viewed, or the one the viewed saved report belongs to. */
  public BComponent getContainer(HxOp op)
  {
    BComponent c = (BComponent)op.get();
    BComponent p = c.getParentComponent();
    return p != null && p.getType() == c.getType() ? p : c;
  }

  /** A copy of the main report without its saved reports and nav hints. */
  public BComponent getNewReport(HxOp op)
  {
    BComponent main = getContainer(op);
    BComponent copy = (BComponent)main.newCopy();
    Property[] props = copy.getDynamicPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = copy.get(props[i]);
      if (v.getType() == main.getType() || v instanceof BEntsecNav) copy.remove(props[i]);
    }
    return copy;
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    String mode = op.getFormValue("mode");
    ReportDialog dlg = new ReportDialog(this, mode);
    if (mode == null || !dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    if (mode.equals("add")) handleAdd(op);
    else if (mode.equals("edit")) handleEdit(op);
    else handleDelete(op);
  }

  /** The list of saved reports, or the sheet of the report added or edited. */
  class ReportDialog extends Dialog
  {
    ReportDialog(Command handler, String mode)
    {
      super(lex.getText("reports"), handler);
      this.mode = mode;
    }

    @Override
    protected void writeContent(HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      if ("add".equals(mode) || "edit".equals(mode))
      {
        hidden("mode", mode, op);
        if ("edit".equals(mode)) hidden("report", op.getFormValue("report"), op);
        getReportTab("edit".equals(mode) ? op.getFormValue("report") : null, op).write();
        return;
      }
      hidden("mode", "delete", op);
      String fire = getInvokeCode(op);
      out.w("<button type='button' onclick=\"hx.setFormValue('" + op.scope("mode") + "','add');" + fire + "\">" + lex.getHtmlSafeText("add") + "</button><table>");
      BComponent main = getContainer(op);
      Property[] props = main.getDynamicPropertiesArray();
      for (int i = 0; i < props.length; i++)
      {
        if (main.get(props[i]).getType() != main.getType()) continue;
        String name = props[i].getName();
        out.w("<tr><td><input type='checkbox' value='true' ").attr("name", op.scope("report-" + name)).w("/></td><td>")
          .safe(SlotPath.unescape(name)).w("</td><td><button type='button' onclick=\"hx.setFormValue('" + op.scope("mode")
          + "','edit');hx.setFormValue('" + op.scope("report") + "','" + name + "');" + fire + "\">" + lex.getHtmlSafeText("edit") + "</button></td></tr>");
      }
      out.w("</table>");
    }

    private void hidden(String name, String value, HxOp op)
    {
      op.getHtmlWriter().w("<input type='hidden' ").attr("name", op.scope(name)).attr("value", value).w("/>");
    }

    private final String mode;
  }
}
