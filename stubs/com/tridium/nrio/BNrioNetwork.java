/* Stand-in for the framework host. */
package com.tridium.nrio;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The network of NRIO modules. */
public class BNrioNetwork extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrioNetwork.class);
}
