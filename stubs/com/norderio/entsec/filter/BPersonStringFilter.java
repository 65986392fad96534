/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.filter;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.norderio.entsec.access.orion.BPerson;

/** A string filter over Person records. */
public class BPersonStringFilter extends BRefStringFilter
{
  public BPersonStringFilter() { refType(BPerson.ORION_TYPE); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonStringFilter.class);
}
