/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.orionTools.BDisplayRef;
import com.norderio.entsec.orionTools.BRefList;
import com.tridium.bql.filter.BFilter;
import com.tridium.orion.BRef;

/** Passes a ref column pointing at one of the chosen records; none chosen passes all. */
public class BRefFilter extends BFilter
{
  public static final Property refs = newProperty(0, BRefList.DEFAULT, null);

  public BRefList getRefs() { return (BRefList)get(refs); }
  public void setRefs(BRefList v) { set(refs, v, null); }

  public boolean accept(BValue value, Context cx)
  {
    if (!getRefs().isBound()) return true;
    if (value instanceof BDisplayRef) value = ((BDisplayRef)value).getRef();
    return value instanceof BRef && getRefs().contains((BRef)value);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefFilter.class);
}
