/* Replacement for the vendor's entsec module. */
package com.norderio.entsec;

import javax.baja.sys.Context;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionType;

/** The user's rights on the security database, as the database component grants them. */
public final class PermissionsUtil
{
  public static boolean canReadOrion(Context cx)
  {
    BOrionDatabase db = BOrionDatabase.find(null);
    return db != null && db.getPermissions(cx).hasOperatorRead();
  }

  public static boolean canReadOrionType(OrionType type, BOrionDatabase db, Context cx)
  {
    return db.getPermissions(cx).hasOperatorRead();
  }

  private PermissionsUtil() {}
}
