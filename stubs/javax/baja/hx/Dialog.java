/* Stand-in for the framework host. */
package javax.baja.hx;

import javax.baja.io.HtmlWriter;

/**
 * A dialog opened by its handler command: open() writes JavaScript that shows the content
 * and the buttons; Submit posts the handler's event again, now with isSubmit() true.
 */
public class Dialog
{
  public Dialog(String title, Command handler)
  {
    this.title = title;
    this.handler = handler;
  }

  protected void writeContent(HxOp op) throws Exception {}

  public Command[] getCommands() { return new Command[] { makeSubmitCommand(), new Cancel(this) }; }

  public Command makeSubmitCommand() { return new Submit(this); }

  /** True when the request is this dialog's submit. */
  public boolean isSubmit(HxOp op) { return "true".equals(op.getFormValue(SUBMIT)); }

  /** Writes the JavaScript that opens the dialog with its content and buttons. */
  public void open(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    int start = out.length();
    out.w("<input type='hidden' name='" + op.scope(SUBMIT) + "' value=''/>");
    writeContent(op);
    out.w("<div class='dialog-buttons'>");
    for (Command c : getCommands())
      out.w("<button type='button' id='" + op.scope(c.getName(op)) + "' onclick='" + c.getInvokeCode(op) + "'>")
        .safe(c.getDisplayName(op)).w("</button>");
    out.w("</div>");
    String html = out.cut(start);
    out.w("hx.openDialog('" + HxUtil.escapeJsStringLiteral(title != null ? title : handler == null ? "" : handler.getDisplayName(op)) + "','"
      + HxUtil.escapeJsStringLiteral(html) + "');");
  }

  /** The form field that marks a submit. */
  static final String SUBMIT = "dialog.submit";

  /** Posts the handler's event as a submit. */
  public static class Submit extends Command
  {
    public Submit(Dialog dlg)
    {
      super(dlg.handler == null ? null : dlg.handler.getView());
      this.dlg = dlg;
    }

    public String getName(HxOp op) { return "submit"; }

    public String getDisplayName(HxOp op) { return "OK"; }

    public String getInvokeCode(HxOp op)
    {
      String q = HxUtil.getInnerQuote(op);
      return "hx.setFormValue(" + q + op.scope(SUBMIT) + q + "," + q + "true" + q + ");" + dlg.handler.getInvokeCode(op);
    }

    private final Dialog dlg;
  }

  /** Closes the dialog. */
  public static class Cancel extends Command
  {
    public Cancel(Dialog dlg) { super(dlg.handler == null ? null : dlg.handler.getView()); }

    public String getName(HxOp op) { return "cancel"; }

    public String getDisplayName(HxOp op) { return "Cancel"; }

    public String getInvokeCode(HxOp op) { return "hx.closeDialog();"; }
  }

  private final String title;
  private final Command handler;
}
