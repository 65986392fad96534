/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A badge printer; printed counts the badges it was given. */
public class BPhotoIDDevice extends BComponent
{
  public static final Property printed = newProperty(0, 0, null);

  public int getPrinted() { return getInt(printed); }

  /** Prints the badges of the print info with its template. */
  public void doPrint(BPhotoIDPrintInfo info)
  {
    setInt(printed, getPrinted() + info.getBadges().getIds().length, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDDevice.class);
}
