/*
 * open keeps the current instructions in a thread-local while the base dialog renders,
 * writeContent reads them into a textarea, and save splits the posted text into lines.
 */
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.alarm.BAlarmInstructions;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** Edits a list of alarm instructions, one a line. */
public class AlarmInstructionsDialog
  extends Dialog
{
  public AlarmInstructionsDialog(String title, Command handler, BHxView owner)
  {
    super(title, handler);
  }

  /** Opens the dialog filled with the instructions. */
  public void open(HxOp op, BAlarmInstructions current)
    throws Exception
  {
    // The value lives only for this thread's open call; finally clears it even when rendering
    // throws, so a later render on the thread writes an empty box.
    this.current.set(current);
    try
    {
      open(op);
    }
    finally
    {
      this.current.remove();
    }
  }

  protected void writeContent(HxOp op)
    throws Exception
  {
    BAlarmInstructions value = current.get();
    op.getHtmlWriter().w("<textarea rows='6' cols='50' ").attr("name", op.scope("instructions")).w(">")
      .safe(value == null ? "" : value.toString()).w("</textarea>");
  }

  /** The posted instructions. */
  public BAlarmInstructions save(HxOp op)
  {
    String text = op.getFormValue("instructions");
    // Lines split on LF or CRLF, so "a\r\nb" gives two instructions; an absent field gives an
    // empty list.
    return BAlarmInstructions.make(text == null ? new String[0] : text.split("\r?\n"));
  }

  private final ThreadLocal<BAlarmInstructions> current = new ThreadLocal<BAlarmInstructions>();
}
