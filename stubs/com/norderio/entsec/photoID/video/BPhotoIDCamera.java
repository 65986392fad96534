/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID.video;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A camera that takes the portraits of the photo ID records. */
public class BPhotoIDCamera extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDCamera.class);
}
