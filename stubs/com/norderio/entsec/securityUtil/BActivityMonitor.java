/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil;

import com.tridium.alarm.BConsoleRecipient;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A console recipient that watches user activity alerts rather than serving an alarm console. */
public class BActivityMonitor extends BConsoleRecipient
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActivityMonitor.class);
}
