/*
 * Applies a timed override to a door's strike. The first request opens a dialog holding a field
 * sheet over a new BTimedOverride. The submitted request saves that sheet into an override,
 * invokes the strike's override action with it and refreshes the page.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.accessDriver.BTimedOverride;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;

/** Overrides a door's strike by hand: a timed override (its type and door open time). */
public class ManualOverride
  extends SmartCommand
{
  public ManualOverride(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("manualOverride"); }

  /** The sheet of the override to apply. */
  public Tab getTab(HxOp op) { return new Tab(BHxFieldSheet.INSTANCE, op.make("override", new BTimedOverride(), null), op); }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    BAccessStrike strike = ((BAccessDoor)op.getComponent()).getStrike();
    // getTab builds a fresh BTimedOverride on each call, so the saved override holds only what the
    // fields posted under the "override" scope put into it.
    strike.invoke(BAccessStrike.override, (BTimedOverride)getTab(op).save(), op);
    refresh(op);
  }

  private final Dialog dlg = new Dialog(null, this)
  {
    @Override
    protected void writeContent(HxOp op)
      throws Exception
    {
      // The dialog shows the sheet of a new override, so its fields start at BTimedOverride's
      // defaults, not at the strike's present state.
      getTab(op).write();
    }
  };
}
