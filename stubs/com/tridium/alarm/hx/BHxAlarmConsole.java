/* Stand-in for the framework host. */
package com.tridium.alarm.hx;

import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The alarm console's shared operations. */
public class BHxAlarmConsole extends BHxView
{
  public static final BHxAlarmConsole INSTANCE = new BHxAlarmConsole();

  /** Acknowledges the alarm as the op's user, adding the notes when there are any, and stores it. */
  public void ackAlarm(BAlarmRecord record, String notes, HxOp op) throws Exception
  {
    record.setAckState(BAckState.acked);
    record.setAckTime(BAbsTime.now());
    record.setUser(op.getUser().getUsername());
    if (notes != null && !notes.isEmpty())
    {
      Object old = record.getAlarmFacet("notes");
      record.addAlarmFacet("notes", BString.make(old == null || old.toString().isEmpty() ? notes : old + "\n" + notes));
    }
    ((BAlarmService) Sys.getService(BAlarmService.TYPE)).getAlarmDb().getDbConnection(op).update(record);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAlarmConsole.class);
}
