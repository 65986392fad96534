/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.access.orion.BAccessRight;

/** A string filter over AccessRight records. */
public class BAccessRightStringFilter extends BRefStringFilter
{
  public BAccessRightStringFilter() { refType(BAccessRight.ORION_TYPE); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRightStringFilter.class);
}
