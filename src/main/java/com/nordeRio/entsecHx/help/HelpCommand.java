/*
 * Opens the help ord named in the lexicon in a browser window named entsecHelp.
 */
package com.norderio.entsecHx.help;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;

/**
 * Opens the help pages of the application in their own window.
 */
public class HelpCommand extends SmartCommand
{
  public HelpCommand(BHxView view)
  {
    super(view);
  }

  public String getName(HxOp op) { return "help"; }

  public String getDisplayName(HxOp op) { return lex.getText("help"); }

  public void handle(HxOp op) throws Exception
  {
    // The response is script. The lexicon key help.ord gives the ord, which is turned into a URI
    // for this op and escaped as a JavaScript string literal; reusing the window name sends later
    // help to the same window.
    String uri = op.toUri(BOrd.make(lex.getText("help.ord")));
    op.getHtmlWriter().w("window.open('" + HxUtil.escapeJsStringLiteral(uri) + "','entsecHelp');");
  }
}
