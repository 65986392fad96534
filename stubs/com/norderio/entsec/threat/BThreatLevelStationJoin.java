/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** Puts a station (by name) in a threat level group; keyed by the pair. */
public class BThreatLevelStationJoin extends BOrionObject
{
  public static final String[] KEY = { "threatLevelGroup", "stationName" };

  public static final Property threatLevelGroup = newProperty(0, BRef.make(BTypeSpec.make("entsec:ThreatLevelGroupRec"), null), null);
  public static final Property stationName = newProperty(0, "", null);

  public void setThreatLevelGroup(BRef v) { set(threatLevelGroup, v, null); }
  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelStationJoin.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
