/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Marks a join type kept in the background: a record page shows no tab for it. */
public interface BIBackgroundAssociation
{
  Type TYPE = Sys.loadType(BIBackgroundAssociation.class);
}
