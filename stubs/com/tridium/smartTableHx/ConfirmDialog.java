/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** Asks a question; OK posts the handler's event again as a submit. */
public class ConfirmDialog extends Dialog
{
  public ConfirmDialog(String title, Command handler) { this(title, handler, null); }

  public ConfirmDialog(String title, Command handler, String message)
  {
    super(title, handler);
    this.message = message;
  }

  /** Opens the dialog with another question. */
  public void open(String message, HxOp op) throws Exception
  {
    String m = this.message;
    this.message = message;
    try
    {
      open(op);
    }
    finally
    {
      this.message = m;
    }
  }

  @Override
  protected void writeContent(HxOp op) { op.getHtmlWriter().w("<p>").safe(message == null ? "" : message).w("</p>"); }

  private String message;
}
