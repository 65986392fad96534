/* Stand-in for the framework host. */
package com.tridium.bql.filter;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A test on one column value of a row. */
public abstract class BFilter extends BComponent
{
  public abstract boolean accept(BValue value, Context cx);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilter.class);
}
