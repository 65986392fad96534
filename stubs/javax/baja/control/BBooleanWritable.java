/* Stand-in for the framework host. */
package javax.baja.control;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A writable boolean point: out follows a manual override while one is set (active or
 * inactive), else the input in16 (the input a schedule links to).
 */
public class BBooleanWritable extends BBooleanPoint
{
  public static final Property in16 = newProperty(0, false, null);
  /** The manual override's value; an empty string when there is none (auto). */
  public static final Property overrideValue = newProperty(Flags.READONLY, "", null);

  public static final Action active = newAction(0, new BBooleanOverride(), null);
  public static final Action inactive = newAction(0, new BBooleanOverride(), null);
  public static final Action auto = newAction(0, null);

  public void doActive(BBooleanOverride o) { setString(overrideValue, "true", null); }

  public void doInactive(BBooleanOverride o) { setString(overrideValue, "false", null); }

  public void doAuto() { setString(overrideValue, "", null); }

  /** Recomputes out when its input or its override changes. */
  @Override
  protected void changed(Property p, Context cx)
  {
    if (p != in16 && p != overrideValue) return;
    String o = getString(overrideValue);
    set(out, BBoolean.make(o.isEmpty() ? getBoolean(in16) : o.equals("true")), cx);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);
}
