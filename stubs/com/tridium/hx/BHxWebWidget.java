/* Stand-in for the framework host. */
package com.tridium.hx;

import javax.baja.hx.BHxView;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An Hx view that shows a workbench widget in the page; it takes the page's full height. */
public abstract class BHxWebWidget extends BHxView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxWebWidget.class);
}
