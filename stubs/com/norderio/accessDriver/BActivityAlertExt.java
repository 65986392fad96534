/* Replacement for the vendor's accessDriver module. */
package com.norderio.accessDriver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An extension of an access device that holds its activity alarm extensions. */
public class BActivityAlertExt extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActivityAlertExt.class);
}
