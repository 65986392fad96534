/* Stand-in for the framework host. */
package com.tridium.orion.priv.dt;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiPredicate;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

/**
 * A table over the records of one orion type. Its rows pass every active filter entry found
 * on its filter options (the table itself, unless a subclass says otherwise), and the row rules.
 */
public class BDynamicTable extends BComponent
{
  public static final Property rowType = newProperty(0, BOrionTypeId.DEFAULT, null);

  /** Rules that the rows of every table pass as well, added by the modules whose records they guard. */
  public static final List<BiPredicate<BIOrionObject, Context>> ROW_RULES = new CopyOnWriteArrayList<>();

  public BOrionTypeId getRowType() { return (BOrionTypeId)get(rowType); }
  public void setRowType(BOrionTypeId v) { set(rowType, v, null); }

  public BOrionDatabase getOrionDatabase() { return BOrionDatabase.find(this); }

  /** The component whose BFilterEntry children filter the rows. */
  public BComponent getFilterOptions() { return this; }

  /** The rows of the table, filtered. */
  public BIOrionObject[] getRows(Context cx)
  {
    OrionSession s = getOrionDatabase().createSession(cx);
    try
    {
      BFilterEntry[] entries = getFilterOptions().getChildren(BFilterEntry.class);
      List<BIOrionObject> rows = new ArrayList<>();
      for (BIOrionObject r : scanRows(s))
      {
        boolean ok = true;
        for (int i = 0; ok && i < entries.length; i++) ok = entries[i].accept(r, cx);
        for (BiPredicate<BIOrionObject, Context> rule : ROW_RULES) ok = ok && rule.test(r, cx);
        if (ok) rows.add(r);
      }
      return rows.toArray(new BIOrionObject[rows.size()]);
    }
    finally { s.close(); }
  }

  /** All records of the row type; reports build their own rows. */
  protected List<BIOrionObject> scanRows(OrionSession s)
  {
    List<BIOrionObject> rows = new ArrayList<>();
    OrionCursor c = s.scan(getOrionDatabase().getType(getRowType()));
    while (c.next()) rows.add((BIOrionObject)c.get());
    return rows;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicTable.class);
}
