/*
 * Adds a command for editing the alarm service's master alarm instructions to the alarm ext
 * manager's button bar. The constructor registers both the inherited edit-instructions command and
 * a new master-instructions command, so either can receive events. process gives the superclass
 * the first chance at a request and then passes it to the edit-instructions command. The master
 * command works in two round trips: the first opens a dialog filled with the service's current
 * master instructions, and the submit stores the dialog's result back on the service.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.AlarmInstructionsDialog;

import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmService;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Alarm ext manager that adds a command for editing the master alarm
 * instructions of the alarm service.
 */
public class BHxAlarmInstructionsManager
  extends BHxAlarmExtManager
{
  /**
   * Shared instance, so its registered commands and their dialogs serve every request that goes
   * through it.
   */
  public final static BHxAlarmInstructionsManager INSTANCE = new BHxAlarmInstructionsManager();

  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxAlarmInstructionsManager.class);
  
  private SmartCommand masterInstructionsCommand;

  /**
   * Registration has to happen here because only registered commands receive and handle their
   * events.
   */
  public BHxAlarmInstructionsManager()
  {
    registerEvent(editInstructions = new EditInstructions(this));
    registerEvent(masterInstructionsCommand = new MasterInstructionsCommand(this));
  }
  
  /**
   * Fixes the order of the buttons, with the master instructions command between columns and
   * report.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] {
      editInstructions, filterCommand, columnsCommand, masterInstructionsCommand, reportCommand,
      exportCommand };
  }
  
  public boolean process(HxOp op)
    throws Exception
  {
    // The superclass gets the first chance at the op, and a true result means it consumed the
    // request.
    if (super.process(op))
    {
      return true;
    }
    
    return editInstructions.process(op);
  }
  
  public class MasterInstructionsCommand
    extends SmartCommand
  {
    /**
     * Built once per command and reused across requests, so its content comes from the op passed
     * to open and save, not from state kept here.
     */
    AlarmInstructionsDialog dialog;
    
    public MasterInstructionsCommand(BHxView view)
    {
      super(view);
      // The dialog title is the command's display name resolved with no op.
      dialog = new AlarmInstructionsDialog(getDisplayName(null), this, BHxAlarmInstructionsManager.this);
    }

    public String getName(HxOp op)
    {
      return "masterInstructionsCommand"; 
    }
    
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
    
    /**
     * Returns true for every op, independent of the op's read-only state.
     */
    public boolean readonlyEnablePolicy(HxOp op)
    {
      return true; 
    }
    
    public void handle(HxOp op)
      throws Exception
    {
      // Reads the current master instructions on each call, for the dialog's initial content and
      // as the baseline for the change check.
      BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
      BAlarmInstructions instructions = service.getMasterAlarmInstructions();
      
      // First request (no submit): open the dialog filled with the current instructions and stop.
      if (!dialog.isSubmit(op))
      {
        dialog.open(op, instructions);
        return;
      }
      
      BAlarmInstructions savedInstructions = dialog.save(op);
      // The slot is written only when the edited instructions differ from the stored ones, so
      // submitting an unchanged dialog changes nothing.
      if (!savedInstructions.equals(instructions))
      {
        service.set(BAlarmService.masterAlarmInstructions, savedInstructions, op);
      }
    }
  }
}
