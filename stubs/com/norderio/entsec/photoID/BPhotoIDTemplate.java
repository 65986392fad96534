/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A badge print template, kept two levels under its device. */
public class BPhotoIDTemplate extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDTemplate.class);
}
