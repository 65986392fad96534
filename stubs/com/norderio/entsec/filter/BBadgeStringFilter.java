/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.access.orion.BBadge;

/** A string filter over Badge records. */
public class BBadgeStringFilter extends BRefStringFilter
{
  public BBadgeStringFilter() { refType(BBadge.ORION_TYPE); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadgeStringFilter.class);
}
