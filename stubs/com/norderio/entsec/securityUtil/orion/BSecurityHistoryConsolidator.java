/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil.orion;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.filter.BBadgeStringFilter;
import com.norderio.entsec.filter.BPersonStringFilter;
import com.norderio.entsec.filter.BSecAbsTimeFilter;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/**
 * The access history: one row per access event. Its query holds the filter entries person,
 * badge and timestamp.
 */
public class BSecurityHistoryConsolidator extends BDynamicTable
{
  public static final Property query = newProperty(0, new BHistoryQuery(), null);

  public BComponent getQuery() { return (BComponent)get(query); }

  public BSecurityHistoryConsolidator() { setRowType(BAccessHistoryRec.ORION_TYPE.getOrionTypeId()); }

  public BComponent getFilterOptions() { return getQuery(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityHistoryConsolidator.class);

  /** The history's filter entries. */
  public static class BHistoryQuery extends BComponent
  {
    public static final Property person = newProperty(0, BFilterEntry.make(new BPersonStringFilter()), null);
    public static final Property badge = newProperty(0, BFilterEntry.make(new BBadgeStringFilter()), null);
    public static final Property timestamp = newProperty(0, BFilterEntry.make(new BSecAbsTimeFilter()), null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BHistoryQuery.class);
  }

  /** An access event: when, who, which badge, at which reader. */
  public static class BAccessHistoryRec extends BOrionObject
  {
    public static final String[] KEY = { "timestamp", "badge" };

    public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
    public static final Property person = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property badge = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property reader = newProperty(0, BDisplayRef.DEFAULT, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAccessHistoryRec.class);
    public static final OrionType ORION_TYPE = OrionType.of(TYPE);
  }
}
