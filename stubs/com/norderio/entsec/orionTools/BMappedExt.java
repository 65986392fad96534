/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/** The extension that maps its parent component to the record whose key is its uuid. */
public class BMappedExt extends BComponent
{
  public static final Property uuid = newProperty(0, BUuid.DEFAULT, null);

  public BUuid getUuid() { return (BUuid)get(uuid); }
  public void setUuid(BUuid v) { set(uuid, v, null); }

  /** The ord of the station component mapped to the record of this key, else BOrd.NULL. */
  public static BOrd getMappedOrd(BUuid key)
  {
    BComponent c = find(Sys.getStation(), key);
    return c == null ? BOrd.NULL : BOrd.make("station:|" + c.getSlotPath());
  }

  private static BComponent find(BComponent c, BUuid key)
  {
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BMappedExt && ((BMappedExt)kids[i]).getUuid().equals(key)) return c;
      BComponent f = find(kids[i], key);
      if (f != null) return f;
    }
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMappedExt.class);
}
