/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BIMappable;

/** A record that maps to a station component: the component's ord (BOrd.NULL when unmapped) and station. */
public interface BIOrdMappable extends BIMappable
{
  BOrd getMappedOrd();
  String getStationName();

  Type TYPE = Sys.loadType(BIOrdMappable.class);
}
