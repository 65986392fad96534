package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.SmartCommand;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;

/** Goes from an alarm extension to the table of the station's alarm extensions. */
public class AlarmExtTableCommand
  extends SmartCommand
{
  public AlarmExtTableCommand(BHxView view)
  {
    super(view);
  }

  public void handle(HxOp op)
    throws Exception
  {
    redirect(op, op.toUri(BOrd.make("station:|slot:/|view:entsecHx:HxAlarmExtManager")));
  }
}
