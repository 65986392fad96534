package com.norderio.entsecHx.orionToolsHx.match;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.sys.BComponent;

/**
 * Matches the first two selected records: the first is the target, shown in a sheet beside the second;
 * the values saved in the sheet are stored on the first.
 */
public class MatchCommand extends SmartCommand
{
  public MatchCommand(BHxView view)
  {
    super(view);
    dlg = new MatchDialog();
  }

  @Override
  public String getName(HxOp op) { return "match"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

  /** The selected records; the first two are matched. */
  public BIOrionObject[] getResolvedSubjects(HxOp op)
  {
    return (BIOrionObject[])((BHxDynamicTableView)getView()).getSubjects(op);
  }

  /** The sheet of the first record; the second rides along as the request attribute "op2". */
  public Tab getTab(HxOp op)
  {
    BIOrionObject[] subjects = getResolvedSubjects(op);
    HxOp matchOp = op.make("match", (BComponent)subjects[0], null);
    op.getRequest().setAttribute(matchOp.scope("op2"), op.make("op2", (BComponent)subjects[1], null));
    return new Tab(BHxMatchSheet.INSTANCE, matchOp, op);
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    if (getResolvedSubjects(op).length < 2)
      throw new IllegalStateException("Select at least two records to match");
    if (!dlg.isSubmit(op)) { dlg.open(op); return; }
    BIOrionObject target = (BIOrionObject)getTab(op).save();
    OrionSession session = ((BDynamicTable)op.get()).getOrionDatabase().createSession(op);
    try
    {
      session.update(target);
    }
    finally
    {
      session.close();
    }
    refresh(op);
  }

  /** The dialog showing the match tab. */
  class MatchDialog extends Dialog
  {
    MatchDialog() { super("Match", MatchCommand.this); }

    @Override
    protected void writeContent(HxOp op)
      throws Exception
    {
      getTab(op).write();
    }
  }

  private final Dialog dlg;
}
