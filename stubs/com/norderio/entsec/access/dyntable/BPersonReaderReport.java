/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.dyntable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.filter.BPersonStringFilter;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/** The readers each person may pass: person, access right, reader. Filtered by person. */
public class BPersonReaderReport extends BDynamicTable
{
  public static final Property person = newProperty(0, BFilterEntry.make(new BPersonStringFilter()), null);

  public BPersonReaderReport() { setRowType(BPersonReaderRow.ORION_TYPE.getOrionTypeId()); }

  protected List<BIOrionObject> scanRows(OrionSession s)
  {
    List<BIOrionObject> rows = new ArrayList<>();
    List<BAccReaderJoin> readers = ReportRows.readerJoins(s);
    for (BPersonAccJoin j : ReportRows.personJoins(s))
    {
      BDisplayRef p = ReportRows.display(j.getPerson(), s);
      BDisplayRef a = ReportRows.display(j.getAccessRight(), s);
      if (p == null || a == null) continue;
      for (BAccReaderJoin r : readers)
      {
        if (!r.getAccessRight().equals(j.getAccessRight())) continue;
        BDisplayRef d = ReportRows.display(r.getReader(), s);
        if (d == null) continue;
        BPersonReaderRow row = new BPersonReaderRow();
        row.set(BPersonReaderRow.accessRightId, j.getAccessRight().getId());
        row.set(BPersonReaderRow.person, p);
        row.set(BPersonReaderRow.accessRight, a);
        row.set(BPersonReaderRow.reader, d);
        rows.add(row);
      }
    }
    return rows;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonReaderReport.class);

  /** A row of the report. */
  public static class BPersonReaderRow extends BOrionObject
  {
    public static final Property accessRightId = newProperty(0, BUuid.DEFAULT, null);
    public static final Property person = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property accessRight = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property reader = newProperty(0, BDisplayRef.DEFAULT, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BPersonReaderRow.class);
    public static final OrionType ORION_TYPE = OrionType.of(TYPE);
  }
}
