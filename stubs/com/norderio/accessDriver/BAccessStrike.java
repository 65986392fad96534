/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import java.util.Timer;
import java.util.TimerTask;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnum;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A door strike and its schedule and threat level settings. */
public class BAccessStrike extends BComponent
{
  public static final Property scheduleOperation = newProperty(0, BDynamicEnum.make(0, BEnumRange.make(new int[] { 0, 1, 2, 3 },
    new String[] { "none", "unlockOnSchedule", "lockdownOnSchedule", "firstCardUnlock" })), null);
  public static final Property followStrike = newProperty(0, false, null);
  public static final Property threatLevelGroup = newProperty(0, "", null);
  public static final Property scheduleLockdownThreatLevel = newProperty(0, 0, null);
  public static final Property unlockThreatLevel = newProperty(0, 0, null);

  /** The strike's state: true while the door is unlocked. */
  public static final Property unlocked = newProperty(Flags.READONLY, false, null);
  public static final Action override = newAction(0, new BTimedOverride(), null);

  /** Locks (none, lock) or unlocks (unlock) the strike; the timed kinds relock after the door open time. */
  public void doOverride(BTimedOverride o)
  {
    int kind = ((BEnum)o.get(BTimedOverride.overrideType)).getOrdinal();
    setBoolean(unlocked, kind >= 2, null);
    if (kind < 3) return;
    new Timer(true).schedule(new TimerTask()
    {
      public void run() { setBoolean(unlocked, false, null); }
    }, 1000L * o.getInt(BTimedOverride.doorOpenTime));
  }

  public boolean isParentLegal(BComponent p) { return p instanceof BAccessDoor; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessStrike.class);
}
