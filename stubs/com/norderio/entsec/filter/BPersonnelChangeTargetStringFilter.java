/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BStringFilter;

/** Filters a personnel change log by the kind of record changed: person, badge or access right. */
public class BPersonnelChangeTargetStringFilter extends BStringFilter
{
  public static final BEnumRange RECORD_TYPES = BEnumRange.make(new int[] { 0, 1, 2 }, new String[] { "person", "badge", "accessRight" });

  public static final Property recordType = newProperty(0, BDynamicEnum.make(0, RECORD_TYPES), null);

  public BDynamicEnum getRecordType() { return (BDynamicEnum)get(recordType); }
  public void setRecordType(BDynamicEnum v) { set(recordType, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonnelChangeTargetStringFilter.class);
}
