/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.dyntable;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.access.orion.BAccReaderJoin;
import com.norderio.entsec.filter.BAccessRightStringFilter;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/** The readers of each access right. Filtered by access right. */
public class BAccessRightReaderReport extends BDynamicTable
{
  public static final Property accessRight = newProperty(0, BFilterEntry.make(new BAccessRightStringFilter()), null);

  public BAccessRightReaderReport() { setRowType(BAccessRightReaderRow.ORION_TYPE.getOrionTypeId()); }

  protected List<BIOrionObject> scanRows(OrionSession s)
  {
    List<BIOrionObject> rows = new ArrayList<>();
    for (BAccReaderJoin r : ReportRows.readerJoins(s))
    {
      BDisplayRef a = ReportRows.display(r.getAccessRight(), s);
      BDisplayRef d = ReportRows.display(r.getReader(), s);
      if (a == null || d == null) continue;
      BAccessRightReaderRow row = new BAccessRightReaderRow();
      row.set(BAccessRightReaderRow.accessRightId, r.getAccessRight().getId());
      row.set(BAccessRightReaderRow.accessRight, a);
      row.set(BAccessRightReaderRow.reader, d);
      rows.add(row);
    }
    return rows;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRightReaderReport.class);

  /** A row of the report. */
  public static class BAccessRightReaderRow extends BOrionObject
  {
    public static final Property accessRightId = newProperty(0, BUuid.DEFAULT, null);
    public static final Property accessRight = newProperty(0, BDisplayRef.DEFAULT, null);
    public static final Property reader = newProperty(0, BDisplayRef.DEFAULT, null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BAccessRightReaderRow.class);
    public static final OrionType ORION_TYPE = OrionType.of(TYPE);
  }
}
