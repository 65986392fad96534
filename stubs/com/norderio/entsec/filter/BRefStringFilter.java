/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.orionTools.BRefList;
import com.tridium.bql.filter.BStringFilter;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;

/** A string filter whose pattern is built from chosen records: their display names. */
public class BRefStringFilter extends BStringFilter
{
  public static final Property refFilter = newProperty(0, new BRefFilter(), null);

  public BRefFilter getRefFilter() { return (BRefFilter)get(refFilter); }

  /** The chosen records' display names, joined by " || ". */
  public String getPattern(OrionSession session)
  {
    BRef[] r = getRefFilter().getRefs().getRefs();
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < r.length; i++)
    {
      BIOrionObject t = r[i].getTarget(session);
      if (t == null) continue;
      if (s.length() > 0) s.append(" || ");
      s.append(t.toDisplayString(session.getContext()));
    }
    return s.toString();
  }

  /** Passes when the text matches and, once records are chosen, the ref is one of them. */
  public boolean accept(javax.baja.sys.BValue value, javax.baja.sys.Context cx)
  {
    return super.accept(value, cx) && getRefFilter().accept(value, cx);
  }

  /** Sets the record type the refs choose from. */
  protected void refType(com.tridium.orion.OrionType t) { getRefFilter().setRefs(BRefList.make(t.getOrionTypeId())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefStringFilter.class);
}
