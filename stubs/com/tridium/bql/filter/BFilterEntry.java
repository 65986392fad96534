/* Stand-in for the framework host. */
package com.tridium.bql.filter;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BIOrionObject;

/**
 * One filter of a table, named after the row column it tests. While active, a row passes when
 * every filter held in the entry accepts the column's value.
 */
public class BFilterEntry extends BComponent
{
  public static final Property active = newProperty(0, false, null);

  public boolean getActive() { return getBoolean(active); }
  public void setActive(boolean v) { setBoolean(active, v, null); }

  /** An inactive entry holding the filter. */
  public static BFilterEntry make(BFilter filter)
  {
    BFilterEntry e = new BFilterEntry();
    e.add("filter", filter);
    return e;
  }

  public boolean accept(BIOrionObject row, Context cx)
  {
    if (!getActive()) return true;
    BFilter[] f = getChildren(BFilter.class);
    for (int i = 0; i < f.length; i++)
      if (!f[i].accept(row.get(getName()), cx)) return false;
    return true;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilterEntry.class);
}
