/*
 * Opens a console recipient in the entsec alarm console view. If the recipient has an agent of
 * type BEntsecAlarmUxConsole, it redirects to that view; otherwise nothing is written.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.alarm.BConsoleRecipient;
import com.norderio.entsecHx.securityUtilHx.alarm.console.BEntsecAlarmUxConsole;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxEntsecAlarmConsole
  extends BHxView
{
  public final static BHxEntsecAlarmConsole INSTANCE = new BHxEntsecAlarmConsole();

  public Type getType()
  {
    return TYPE;
  }
  
  public final static Type TYPE = Sys.loadType(BHxEntsecAlarmConsole.class);

  public void write(HxOp op) throws Exception
  {
    BConsoleRecipient recip = (BConsoleRecipient)op.get();
    AgentList list = recip.getAgents().filter(AgentFilter.is(BEntsecAlarmUxConsole.TYPE));
    if (list.get(0) != null)
    {
      // The ord is built from the fixed AlarmService path plus the recipient's name. For a
      // recipient "Console1" it gives
      // "station:|slot:/Services/AlarmService/Console1|view:entsecHx:EntsecAlarmUxConsole". It
      // points at the recipient only when the recipient sits directly under the alarm service.
      BOrd alarmConsoleOrd = BOrd.make("station:|slot:/Services/AlarmService/" + recip.getName() + "|view:entsecHx:EntsecAlarmUxConsole");
      op.setRedirect(op.toUri(alarmConsoleOrd));
    }
  }
}
