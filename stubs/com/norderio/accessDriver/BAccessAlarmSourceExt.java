/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The alarm extension of an access point. */
public class BAccessAlarmSourceExt extends BAlarmSourceExt
{

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessAlarmSourceExt.class);
}
