/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import com.tridium.orion.BIMappable;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/** The record of a threat level group, mapped to its group component; keyed by its uuid. */
public class BThreatLevelGroupRec extends BOrionObject implements BIMappable
{
  public static final Property threatLevelGroupId = newProperty(0, BUuid.DEFAULT, null);

  public BUuid getThreatLevelGroupId() { return (BUuid) get(threatLevelGroupId); }
  public void setThreatLevelGroupId(BUuid v) { set(threatLevelGroupId, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelGroupRec.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
