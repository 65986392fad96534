/*
 * Alarm service view that reuses the manage-devices layout but offers only the save command.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAlarmServiceView
  extends BHxManageDevicesView
{
  public final static BHxAlarmServiceView INSTANCE = new BHxAlarmServiceView();

  @Override
  public Type getType()
  {
    return TYPE;
  }
  public final static Type TYPE = Sys.loadType(BHxAlarmServiceView.class);

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]{save};
  }
}
