/* Replacement for the vendor's entsec module. */
package com.norderio.entsec;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;

/** The user's rights on the security database, as its categories grant them. */
public final class PermissionsUtil
{
  public static boolean canReadOrion(Context cx)
  {
    BOrionDatabase db = BOrionDatabase.find(null);
    return db != null && db.getPermissions(cx).hasOperatorRead();
  }

  /** Read on the station's table of the type's records; for a type without one, on the database. */
  public static boolean canReadOrionType(OrionType type, BOrionDatabase db, Context cx)
  {
    BComponent table = table(Sys.getStation(), type);
    return (table == null ? db : table).getPermissions(cx).hasOperatorRead();
  }

  private static BComponent table(BComponent c, OrionType type)
  {
    if (c instanceof BDynamicTable && ((BDynamicTable)c).getRowType().equals(type.getOrionTypeId())) return c;
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      BComponent t = table(kids[i], type);
      if (t != null) return t;
    }
    return null;
  }

  private PermissionsUtil() {}
}
