/*
 * A table command that opens an AlarmInstructionsDialog on the first pass, and on submit writes
 * the posted instructions to each selected row's component and then reloads the table.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.fieldeditors.AlarmInstructionsDialog;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import javax.baja.alarm.BAlarmInstructions;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;

/** Edits the alarm instructions of the selected alarm extensions; the dialog starts from the first. */
public class EditInstructions
  extends SmartCommand
{
  public EditInstructions(BHxView view)
  {
    super(view);
    // The dialog is built once per command, with a null op for the display name, and is reused on
    // each request.
    dialog = new AlarmInstructionsDialog(getDisplayName(null), this, view);
  }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.anySelection;
  }

  public void handle(HxOp op)
    throws Exception
  {
    String[] selection = getSelectionList(op);
    // An empty selection returns before either the dialog or the save runs.
    if (selection.length == 0)
      return;
    if (!dialog.isSubmit(op))
    {
      dialog.open(op, (BAlarmInstructions)BHxQueryTableView.getComponent(selection[0]).get("alarmInstructions"));
      return;
    }
    // A single instructions value is set on each selected extension, so instructions that differed
    // all end up as the same list.
    BAlarmInstructions instructions = dialog.save(op);
    for (int i = 0; i < selection.length; i++)
    {
      BComponent ext = BHxQueryTableView.getComponent(selection[i]);
      ext.set("alarmInstructions", instructions);
    }
    ((BHxSmartTableView)getView()).reloadTable(op);
  }

  private final AlarmInstructionsDialog dialog;
}
