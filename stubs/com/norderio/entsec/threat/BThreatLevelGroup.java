/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.threat;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A threat level group, mapped to its record by a mapped extension. Its stations are the
 * station join records of that record, edited on the page by the stations field's editor.
 */
public class BThreatLevelGroup extends BComponent
{
  public static final Property stations = newProperty(0, "", BFacets.make("fieldEditor", "entsecHx:HxThreatLevelStationJoinFE"));

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BThreatLevelGroup.class);
}
