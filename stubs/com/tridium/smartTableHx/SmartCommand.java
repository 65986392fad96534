/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.sys.BRelTime;
import javax.baja.util.Lexicon;

/** A command of the smart table views, with its module's lexicon. */
public class SmartCommand extends Command
{
  public SmartCommand(BHxView view) { this(view, null); }

  /** Without a lexicon, the command's own module's. */
  public SmartCommand(BHxView view, Lexicon lex)
  {
    super(view);
    this.lex = lex != null ? lex : Lexicon.make(getClass());
  }

  /** The name of the command's element ids and lexicon keys. */
  public String getLexName(HxOp op) { return getName(op); }

  /** The lexicon's "&lt;name&gt;.label", else the name. */
  public String getDisplayName(HxOp op) { return lex.get(getLexName(op) + ".label", getName(op)); }

  /** Reloads the page. */
  public void refresh(HxOp op) { op.getHtmlWriter().w("window.location.reload();"); }

  public static String getInvokeCode(SmartCommand cmd, String quote, HxOp op)
  {
    return cmd.getInvokeCode(op).replace(javax.baja.hx.HxUtil.getInnerQuote(op), quote);
  }

  /** Asks for an update pass once the page or response has been run. */
  public static void forceUpdate(HxOp op) { forceUpdate(BRelTime.DEFAULT, op); }

  public static void forceUpdate(BRelTime delay, HxOp op) { op.addOnload("hx.update(" + delay.getMillis() + ");"); }

  /** Wraps the JavaScript written until catchException in a try block. */
  public static void tryException(HxOp op) { op.getHtmlWriter().w("try{"); }

  public static void catchException(HxOp op) { op.getHtmlWriter().w("}catch(e){alert(e);}"); }

  /** When the command is enabled in a table; always by default. */
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

  /** Runs only when its policy holds for the posted selection, and no table button replaced it. */
  public boolean isEnabled(HxOp op)
  {
    if (getView() instanceof BHxSmartTableView)
    {
      SmartCommand[] buttons = ((BHxSmartTableView) getView()).getButtonCommands(op);
      boolean replaced = false;
      for (SmartCommand b : buttons)
      {
        if (b == this) return getEnablePolicy().isEnabled(getSelectionList(op).length);
        replaced |= b != null && getClass().isInstance(b) && b.getClass() != getClass();
      }
      if (replaced) return false;
    }
    return getEnablePolicy().isEnabled(getSelectionList(op).length);
  }

  public boolean isVisible(HxOp op) { return true; }

  /** True when the command stays enabled on a read-only page. */
  public boolean readonlyEnablePolicy(HxOp op) { return false; }

  /** The form field of a table's selected row ids; several rows post it once each. */
  public static final String SELECTION = "selection";

  /** The selected row ids. */
  public static String[] getSelectionList(HxOp op)
  {
    String s = op.getRequest().getParameter(SELECTION);
    return s == null || s.isEmpty() ? new String[0] : s.split("\n");
  }

  /** Writes JavaScript that sets the form field. */
  public static void setFormValue(String scopedName, String value, HxOp op)
  {
    op.getHtmlWriter().w("hx.setFormValue('" + javax.baja.hx.HxUtil.escapeJsStringLiteral(scopedName) + "','"
      + javax.baja.hx.HxUtil.escapeJsStringLiteral(value) + "');");
  }

  /** Carries the posted value of the field to the next request, as a hidden field. */
  public static void persistFormValue(String name, HxOp op)
  {
    String v = op.getFormValue(name);
    if (v != null) op.getHtmlWriter().w("<input type='hidden' ").attr("name", op.scope(name)).attr("value", v).w("/>");
  }

  /** JavaScript that disables (or enables) the element with the scoped id. */
  public static String disableInvokeCode(String scopedId, String quote, boolean disable, HxOp op)
  {
    return "document.getElementById(" + quote + scopedId + quote + ").disabled=" + disable + ";";
  }

  public static final Lexicon smartTableHxLex = Lexicon.make("smartTableHx");
  public static final Lexicon smartTableHxLexModule = smartTableHxLex;

  /** The child op edits only when its parent op may. */
  public static void matchReadonly(HxOp op, HxOp parent) { op.setReadonly(!parent.canWrite()); }

  /** The image of the lexicon's "&lt;name&gt;.icon", else none. */
  public javax.baja.gx.BImage getIcon(HxOp op)
  {
    String icon = lex.get(getLexName(op) + ".icon");
    return icon == null ? javax.baja.gx.BImage.NULL : javax.baja.gx.BImage.make(javax.baja.sys.BIcon.make(icon));
  }

  /** JavaScript that sets the form field to the value, each in the quote given, before an invoke. */
  public static String getInvokeCodeForSetFormValue(String scopedName, Object value, String quote, boolean escape, HxOp op)
  {
    String v = String.valueOf(value);
    if (escape) v = javax.baja.hx.HxUtil.escapeJsStringLiteral(v);
    return "hx.setFormValue(" + quote + scopedName + quote + "," + quote + v + quote + ");";
  }

  /** JavaScript that enables the command's element by the table's selection; null when always enabled. */
  public String getEnablePolicyInvokeCode(HxOp op) { return null; }

  protected Lexicon lex;
}
