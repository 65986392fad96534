/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil.alarm;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user's alarm console options, carried by every user: the popup, whether an acknowledgement
 * needs notes, the default console, and the flag set when a linked console receives an alarm.
 */
public class BSecurityAlarmConsoleOptions extends BComponent
{
  public static final Property alarmConsolePopup = newProperty(0, BPopupOptions.off, null);
  public static final Property notesRequiredOnAck = newProperty(0, false, null);
  public static final Property defaultAlarmConsole = newProperty(0, BOrd.NULL, null);
  public static final Property alarmReceived = newProperty(0, false, null);
  public static final Action signalAlarmReceived = newAction(0, null);

  public BPopupOptions getAlarmConsolePopup() { return (BPopupOptions) get(alarmConsolePopup); }
  public boolean getNotesRequiredOnAck() { return getBoolean(notesRequiredOnAck); }
  public void setNotesRequiredOnAck(boolean v) { setBoolean(notesRequiredOnAck, v, null); }
  public BOrd getDefaultAlarmConsole() { return (BOrd) get(defaultAlarmConsole); }
  public boolean getAlarmReceived() { return getBoolean(alarmReceived); }
  public void setAlarmReceived(boolean v) { setBoolean(alarmReceived, v, null); }

  /** A linked console received an alarm. */
  public void doSignalAlarmReceived() { setAlarmReceived(true); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityAlarmConsoleOptions.class);
}
