/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsec.orionTools.BMappedExt;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/** The record of a threat level group component, keyed by the uuid its mapped extension holds. */
public class BThreatLevelGroupRec extends BOrionObject implements BIOrdMappable
{
  public static final Property threatLevelGroupId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property threatLevelGroupName = newProperty(0, "", null);

  public BUuid getThreatLevelGroupId() { return (BUuid)get(threatLevelGroupId); }
  public void setThreatLevelGroupId(BUuid v) { set(threatLevelGroupId, v, null); }
  public String getThreatLevelGroupName() { return getString(threatLevelGroupName); }
  public void setThreatLevelGroupName(String v) { setString(threatLevelGroupName, v, null); }

  public BOrd getMappedOrd() { return BMappedExt.getMappedOrd(getThreatLevelGroupId()); }
  public String getStationName() { return Sys.getStation().getStationName(); }

  public String toDisplayString(Context cx) { return getThreatLevelGroupName(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelGroupRec.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
