package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.SmartCommand;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

/** Goes from a manager view to the query table of the objects of the target's type beside it. */
public class TableCommand
  extends SmartCommand
{
  public TableCommand(BHxView view)
  {
    super(view);
  }

  public void handle(HxOp op)
    throws Exception
  {
    BComponent target = (BComponent)op.get();
    redirect(op, op.toUri(BOrd.make("station:|" + target.getParentComponent().getSlotPath() + "|view:"
      + BHxQueryTableView.TYPE + "?type=" + target.getType())));
  }
}
