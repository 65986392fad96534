/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.BEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BEnumFilter;
import com.tridium.bql.filter.BStringFilter;

/** A string filter whose pattern comes from the values chosen in its enum filter. */
public class BEnumStringFilter extends BStringFilter
{
  public static final Property enumFilter = newProperty(0, new BEnumFilter(), null);

  public BEnumFilter getEnumFilter() { return (BEnumFilter)get(enumFilter); }

  /** The pattern becomes the chosen tags, matched exactly. */
  public void init(Context cx)
  {
    BEnum[] v = getEnumFilter().getEnumValues().getChildren(BEnum.class);
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < v.length; i++) s.append(i > 0 ? " || " : "").append(v[i].getTag());
    setPattern(s.toString());
    setExact(v.length > 0);
    setMatchCase(v.length > 0);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumStringFilter.class);
}
