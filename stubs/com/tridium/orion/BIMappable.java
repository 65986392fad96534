/* Stand-in for the framework host. */
package com.tridium.orion;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A record that stands for something outside the database. */
public interface BIMappable
{
  Type TYPE = Sys.loadType(BIMappable.class);
}
