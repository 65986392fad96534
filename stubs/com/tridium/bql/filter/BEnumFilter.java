/* Stand-in for the framework host. */
package com.tridium.bql.filter;

import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Passes a column holding one of the chosen enum values; none chosen passes all. */
public class BEnumFilter extends BFilter
{
  public static final Property range = newProperty(0, BEnumRange.DEFAULT, null);
  public static final Property enumValues = newProperty(0, new BVector(), null);

  public BEnumRange getRange() { return (BEnumRange)get(range); }
  public void setRange(BEnumRange v) { set(range, v, null); }
  public BVector getEnumValues() { return (BVector)get(enumValues); }

  /** A filter choosing just this value, out of its range. */
  public static BEnumFilter make(BEnum value)
  {
    BEnumFilter f = new BEnumFilter();
    f.setRange(value.getRange());
    f.getEnumValues().add(null, value);
    return f;
  }

  public boolean accept(BValue value, Context cx)
  {
    BEnum[] v = getEnumValues().getChildren(BEnum.class);
    if (v.length == 0) return true;
    for (int i = 0; i < v.length; i++)
      if (value instanceof BEnum && v[i].getTag().equals(((BEnum)value).getTag())) return true;
    return false;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumFilter.class);
}
