/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.hx.HxOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.norderio.entsec.filter.BPersonnelChangeTargetStringFilter;
import com.norderio.entsec.orionTools.BDisplayRef;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

/** An entry of the personnel change log: when, by whom, which kind of change to which person, badge or access right. */
public class BPersonnelChange extends BOrionObject
{
  public static final Property changeId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property user = newProperty(0, "", null);
  public static final Property recordType = newProperty(0, BDynamicEnum.make(0, BPersonnelChangeTargetStringFilter.RECORD_TYPES), null);
  public static final Property change = newProperty(0, "", null);
  public static final Property record = newProperty(0, BDisplayRef.DEFAULT, null);

  /** Logs the insert, update or delete of the record, by the user of the session's request. */
  static void log(OrionSession s, BOrionObject rec, String what)
  {
    Context cx = s.getContext();
    String type = rec.getType().getTypeName();
    BPersonnelChange c = new BPersonnelChange();
    c.set(timestamp, BAbsTime.now());
    c.setString(user, cx instanceof HxOp && ((HxOp)cx).getUser() != null ? ((HxOp)cx).getUser().getUsername() : "", null);
    c.set(recordType, BPersonnelChangeTargetStringFilter.RECORD_TYPES.get(Character.toLowerCase(type.charAt(0)) + type.substring(1)));
    c.setString(change, what, null);
    c.set(record, BDisplayRef.make(BRef.make(rec), rec.toDisplayString(cx)));
    s.insert(c);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonnelChange.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
