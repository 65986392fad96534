package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Chooses the alarm classes whose alarm topic is linked to the edited recipient's routeAlarm. */
public class BHxAlarmClassLinkFE
  extends BHxLinkFE
{
  public static final BHxAlarmClassLinkFE INSTANCE = new BHxAlarmClassLinkFE();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxAlarmClassLinkFE.class);
}
