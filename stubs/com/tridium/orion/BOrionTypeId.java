/* Stand-in for the framework host. */
package com.tridium.orion;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** Names an orion record type by its type spec. */
public final class BOrionTypeId extends BSimple
{
  public static final BOrionTypeId DEFAULT = new BOrionTypeId("");

  public static BOrionTypeId make(String spec) { return new BOrionTypeId(spec); }

  private BOrionTypeId(String spec) { this.spec = spec; }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(spec); }

  public String getTypeName() { return spec.substring(spec.indexOf(':') + 1); }

  public boolean equals(Object o) { return o instanceof BOrionTypeId && ((BOrionTypeId)o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  public String encodeToString() { return spec; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return spec; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionTypeId.class);

  private final String spec;
}
