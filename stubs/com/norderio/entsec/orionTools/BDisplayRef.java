/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BRef;

/** A report cell: a ref and the display text of its target at the time the row was built. */
public final class BDisplayRef extends BSimple
{
  public static final BDisplayRef DEFAULT = new BDisplayRef(BRef.NULL, "");

  public static BDisplayRef make(BRef ref, String display) { return new BDisplayRef(ref, display); }

  private BDisplayRef(BRef ref, String display)
  {
    this.ref = ref;
    this.display = display;
  }

  public BRef getRef() { return ref; }

  public String toString(Context cx) { return display; }

  public String encodeToString() { return ref.encodeToString() + "\n" + display; }

  public BObject decodeFromString(String s)
  {
    int i = s.indexOf('\n');
    return make((BRef)BRef.NULL.decodeFromString(s.substring(0, i)), s.substring(i + 1));
  }

  public boolean equals(Object o) { return o instanceof BDisplayRef && ((BDisplayRef)o).encodeToString().equals(encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  public String toString() { return display; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDisplayRef.class);

  private final BRef ref;
  private final String display;
}
