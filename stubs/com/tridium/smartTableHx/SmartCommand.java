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

  protected Lexicon lex;
}
