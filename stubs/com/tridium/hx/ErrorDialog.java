/* Stand-in for the framework host. */
package com.tridium.hx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** A dialog that shows why something failed: the message, else the exception's. */
public class ErrorDialog extends Dialog
{
  public ErrorDialog(String title, Command owner, Exception e) { this(title, owner, e, null); }

  public ErrorDialog(String title, Command owner, Exception e, String message)
  {
    super(title, owner);
    this.message = message != null ? message : e == null ? "" : e.getMessage() != null ? e.getMessage() : e.toString();
  }

  public ErrorDialog(String title, Exception e) { this(title, null, e, null); }

  public String getMessage() { return message; }

  @Override
  protected void writeContent(HxOp op) { op.getHtmlWriter().w("<p class='error'>").safe(message).w("</p>"); }

  /** Only a Close button. */
  @Override
  public Command[] getCommands() { return new Command[] { new Cancel(this) }; }

  private final String message;

  /** Tells that something succeeded; details, when given, follow the message. */
  public static class SuccessDialog extends ErrorDialog
  {
    public SuccessDialog(String title, Command owner, String message, String details)
    {
      super(title, owner, null, details == null ? message : message + " " + details);
    }

    @Override
    protected void writeContent(HxOp op) { op.getHtmlWriter().w("<p class='success'>").safe(getMessage()).w("</p>"); }
  }
}
