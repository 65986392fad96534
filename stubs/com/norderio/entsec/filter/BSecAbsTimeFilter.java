/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BFilter;
import com.tridium.bql.util.BDynamicTimeRangeType;

/** Passes a timestamp inside the chosen range counted back from now. */
public class BSecAbsTimeFilter extends BFilter
{
  public static final Property timeRangeType = newProperty(0, BDynamicTimeRangeType.DEFAULT, null);

  public BDynamicTimeRangeType getTimeRangeType() { return (BDynamicTimeRangeType)get(timeRangeType); }
  public void setTimeRangeType(BDynamicTimeRangeType v) { set(timeRangeType, v, null); }

  public boolean accept(BValue value, Context cx)
  {
    BAbsTime start = getTimeRangeType().getStart(BAbsTime.now());
    return start == null || (value instanceof BAbsTime && !((BAbsTime)value).isBefore(start));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecAbsTimeFilter.class);
}
