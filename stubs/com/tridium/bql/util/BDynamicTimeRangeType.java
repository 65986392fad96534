/* Stand-in for the framework host. */
package com.tridium.bql.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A time range counted back from now. */
public final class BDynamicTimeRangeType extends BFrozenEnum
{
  public static final BDynamicTimeRangeType allTime = new BDynamicTimeRangeType(0);
  public static final BDynamicTimeRangeType last24Hours = new BDynamicTimeRangeType(1);
  public static final BDynamicTimeRangeType last7Days = new BDynamicTimeRangeType(2);
  public static final BDynamicTimeRangeType last30Days = new BDynamicTimeRangeType(3);

  public static final BDynamicTimeRangeType DEFAULT = allTime;

  private static final int[] HOURS = { 0, 24, 24 * 7, 24 * 30 };

  private BDynamicTimeRangeType(int ordinal) { super(ordinal); }

  /** The start of the range; null for all time. */
  public BAbsTime getStart(BAbsTime now) { return getOrdinal() == 0 ? null : now.subtract(BRelTime.makeHours(HOURS[getOrdinal()])); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicTimeRangeType.class);
}
