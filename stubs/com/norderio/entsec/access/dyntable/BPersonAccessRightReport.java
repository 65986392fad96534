/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.dyntable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.filter.BAccessRightStringFilter;
import com.norderio.entsec.filter.BPersonStringFilter;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/** Each person's access rights with their start and end (expiration) dates. */
public class BPersonAccessRightReport extends BDynamicTable
{
  public static final Property person = newProperty(0, BFilterEntry.make(new BPersonStringFilter()), null);
  public static final Property accessRight = newProperty(0, BFilterEntry.make(new BAccessRightStringFilter()), null);

  public BPersonAccessRightReport() { setRowType(BPersonAccessRightRow.ORION_TYPE.getOrionTypeId()); }

  protected List<BIOrionObject> scanRows(OrionSession s)
  {
    List<BIOrionObject> rows = new ArrayList<>();
    for (BPersonAccJoin j : ReportRows.personJoins(s))
    {
      BDisplayRef p = ReportRows.display(j.getPerson(), s);
      BDisplayRef a = ReportRows.display(j.getAccessRight(), s);
      if (p == null || a == null) continue;
      BPersonAccessRightRow row = new BPersonAccessRightRow();
      row.set(BPersonAccessRightRow.accessRightId, j.getAccessRight().getId());
      row.set(BPersonAccessRightRow.person, p);
      row.set(BPersonAccessRightRow.accessRight, a);
      row.set(BPersonAccessRightRow.startDate, j.getStartDate());
      row.set(BPersonAccessRightRow.endDate, j.getEndDate());
      rows.add(row);
    }
    return rows;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonAccessRightReport.class);

  /** A row of the report. */
  public static class BPersonAccessRightRow extends BOrionObject
  {
    public static final Property accessRightId = newProperty(0, BUuid.DEFAULT, null);
    public static final Property person = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property accessRight = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property startDate = newProperty(0, BAbsTime.NULL, null);
    public static final Property endDate = newProperty(0, BAbsTime.NULL, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPersonAccessRightRow.class);
    public static final OrionType ORION_TYPE = OrionType.of(TYPE);
  }
}
