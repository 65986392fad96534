/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** Asks to confirm the handler's command; OK posts it again as a submit. */
public class ConfirmDialog extends Dialog
{
  public ConfirmDialog(String title, Command handler) { super(title, handler); }

  protected void writeContent(HxOp op) throws Exception
  {
    op.getHtmlWriter().w("<div>").safe(getTitle()).w("?</div>");
  }
}
