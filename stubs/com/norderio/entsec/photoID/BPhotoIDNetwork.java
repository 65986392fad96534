/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The photo ID network: the service holding the badge printers. */
public class BPhotoIDNetwork extends BComponent implements BIService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDNetwork.class);
}
