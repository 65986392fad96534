/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;

/** A keypad format: where the entered digits sit in the reader's data (shift, then mask). */
public class BKeypadFormat extends BOrionObject
{
  public static final Property keypadFormatId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property keypadFormatName = newProperty(0, "", null);
  public static final Property keypadDataShift = newProperty(0, 0, null);
  public static final Property keypadDataMask = newProperty(0, 0, null);

  /** A format with a fixed id, as the built-in ones are. */
  public static BKeypadFormat make(String id, String name, int shift, int mask)
  {
    BKeypadFormat f = new BKeypadFormat();
    f.set(keypadFormatId, BUuid.make(id));
    f.setString(keypadFormatName, name, null);
    f.setInt(keypadDataShift, shift, null);
    f.setInt(keypadDataMask, mask, null);
    return f;
  }

  public BUuid getKeypadFormatId() { return (BUuid)get(keypadFormatId); }
  public String getKeypadFormatName() { return getString(keypadFormatName); }
  public int getKeypadDataShift() { return getInt(keypadDataShift); }
  public int getKeypadDataMask() { return getInt(keypadDataMask); }

  public String toDisplayString(Context cx) { return getKeypadFormatName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeypadFormat.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
