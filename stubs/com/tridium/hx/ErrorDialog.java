/* Stand-in for the framework host. */
package com.tridium.hx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** Shows an error: the message, else the exception's, with a button that closes it. */
public class ErrorDialog extends Dialog
{
  public ErrorDialog(String title, Command owner, Exception e) { this(title, owner, e, null); }

  public ErrorDialog(String title, Exception e) { this(title, null, e, null); }

  public ErrorDialog(String title, Command owner, Exception e, String message)
  {
    super(title, owner);
    this.e = e;
    this.message = message;
  }

  @Override
  protected void writeContent(HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<div class='hx-error'>").safe(message != null ? message : String.valueOf(e.getMessage())).w("</div>");
  }

  @Override
  public Command[] getCommands() { return new Command[] { new Dialog.Cancel(this) }; }

  private final Exception e;
  private final String message;
}
