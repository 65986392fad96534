package com.norderio.entsecHx.securityUtilHx.alarm.console;

import com.norderio.entsecHx.securityUtilHx.alarm.BLiveSecAlarmConsoleView;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The entsec alarm console agent of a console recipient, opened on its own or as a popup. */
public class BEntsecAlarmUxConsole
  extends BLiveSecAlarmConsoleView
{
  public static final BEntsecAlarmUxConsole INSTANCE = new BEntsecAlarmUxConsole();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BEntsecAlarmUxConsole.class);
}
