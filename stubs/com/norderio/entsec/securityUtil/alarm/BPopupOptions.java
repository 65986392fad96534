/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Whether the alarm console pops up for a user when an alarm arrives. */
public final class BPopupOptions extends BFrozenEnum
{
  public static final BPopupOptions off = new BPopupOptions(0);
  public static final BPopupOptions popup = new BPopupOptions(1);

  private BPopupOptions(int ordinal) { super(ordinal); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPopupOptions.class);
}
