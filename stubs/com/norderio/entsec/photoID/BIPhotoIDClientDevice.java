/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A photo ID device run by the browser's machine, woken before it prints. */
public interface BIPhotoIDClientDevice
{
  Type TYPE = Sys.loadType(BIPhotoIDClientDevice.class);
}
