/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.driver.ping.BIPingable;
import com.tridium.orion.OrionType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A badge printer. No printer is attached here: printed records each print it was asked for,
 * one line "template: badge ids"; online says whether the printer answers a ping.
 */
public class BPhotoIDDevice extends BComponent implements BIPingable
{
  public static final Property printed = newProperty(0, "", null);
  public static final Property online = newProperty(0, true, null);

  public String getPrinted() { return getString(printed); }

  public boolean getOnline() { return getBoolean(online); }

  /** Prints the badges of the print info with its template. */
  public void doPrint(BPhotoIDPrintInfo info)
  {
    BPhotoIDTemplate t = info.getTemplate();
    if (!getOnline()) throw new IllegalStateException(getName() + " is offline");
    StringBuilder ids = new StringBuilder();
    BValue[] v = info.getBadges().getIds();
    for (int i = 0; i < v.length; i++) ids.append(i == 0 ? "" : ",").append(OrionType.text((BSimple) v[i]));
    setString(printed, getPrinted() + (t == null ? "" : t.getName()) + ": " + ids + "\n", null);
  }

  public void doPing() throws Exception
  {
    if (!getOnline()) throw new IllegalStateException(getName() + " does not answer");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDDevice.class);
}
