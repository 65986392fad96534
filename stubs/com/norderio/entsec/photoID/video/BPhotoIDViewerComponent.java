/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID.video;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Shows the photo IDs of the people who badge at a reader. */
public class BPhotoIDViewerComponent extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDViewerComponent.class);
}
