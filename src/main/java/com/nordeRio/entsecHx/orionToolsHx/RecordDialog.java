/*
 * Shows one record in a dialog: writeContent renders it through BHxOrionSummary under the op scope
 * "sum", and Cancel is the only command.
 */
package com.norderio.entsecHx.orionToolsHx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;

/** A dialog showing a record's summary. */
class RecordDialog extends Dialog
{
  RecordDialog(String title, Command handler, BObject record)
  {
    super(title, handler);
    this.record = record;
  }

  @Override
  protected void writeContent(HxOp op)
    throws Exception
  {
    BHxOrionSummary.INSTANCE.write(op.make("sum", record, null));
  }

  /** Only a button that closes it. */
  @Override
  public Command[] getCommands() { return new Command[] { new Dialog.Cancel(this) }; }

  private final BObject record;
}
