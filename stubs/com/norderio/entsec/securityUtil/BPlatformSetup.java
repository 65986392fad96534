/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The first-run setup of the security service's platform, done while initialisation is required. */
public class BPlatformSetup extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformSetup.class);
}
