/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.photoID;

import javax.baja.driver.ping.BIPingable;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The photo ID network: the service holding the badge printers. A ping pings each printer. */
public class BPhotoIDNetwork extends BComponent implements BIService, BIPingable
{
  public void doPing() throws Exception
  {
    BPhotoIDDevice[] devices = getChildren(BPhotoIDDevice.class);
    for (int i = 0; i < devices.length; i++) devices[i].doPing();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPhotoIDNetwork.class);
}
