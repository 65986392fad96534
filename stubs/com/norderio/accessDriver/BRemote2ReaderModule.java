/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import com.tridium.nrio.BNrioDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A remote two-reader module on the access network. Its points are under "points". */
public class BRemote2ReaderModule extends BNrioDevice
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRemote2ReaderModule.class);
}
