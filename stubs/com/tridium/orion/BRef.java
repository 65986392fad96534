/* Stand-in for the framework host. */
package com.tridium.orion;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** Points at a record by its type and key id; NULL points nowhere. */
public final class BRef extends BSimple
{
  public static final BRef NULL = new BRef("", null);
  public static final BRef DEFAULT = NULL;

  public static BRef make(BIOrionObject o)
  {
    return new BRef(o.getOrionType().getTypeSpec().toString(), (BSimple)o.get(o.getOrionType().getKey()[0]));
  }

  public static BRef make(BTypeSpec spec, BSimple id) { return new BRef(spec.toString(), id); }

  public static BRef make(BOrionTypeId typeId, BSimple id) { return new BRef(typeId.toString(), id); }

  private BRef(String spec, BSimple id)
  {
    this.spec = spec;
    this.id = id;
  }

  public boolean isBound() { return id != null; }

  /** The target's key id, or null when unbound. */
  public BSimple getId() { return id; }

  public BOrionTypeId getTargetOrionTypeId() { return BOrionTypeId.make(spec); }

  public BIOrionObject getTarget(OrionSession session)
  {
    if (!isBound()) return null;
    return session.read(OrionType.of(BTypeSpec.make(spec).getResolvedType()), id);
  }

  /** The target's display text; the id when the target can't be read. */
  public String toString(Context cx)
  {
    if (!isBound()) return "";
    try
    {
      OrionSession s = BOrionDatabase.find(null).createSession(cx);
      try
      {
        BIOrionObject t = getTarget(s);
        if (t != null) return t.toDisplayString(cx);
      }
      finally { s.close(); }
    }
    catch (RuntimeException e) {}
    return OrionType.text(id);
  }

  public String encodeToString() { return isBound() ? spec + "/" + OrionType.text(id) : ""; }

  public BObject decodeFromString(String s)
  {
    int i = s.indexOf('/');
    if (i < 0) return NULL;
    BTypeSpec t = BTypeSpec.make(s.substring(0, i));
    BSimple def = (BSimple)((OrionType)t.getResolvedType()).getKey()[0].getDefaultValue();
    return new BRef(t.toString(), OrionType.decode(def, s.substring(i + 1)));
  }

  public boolean equals(Object o) { return o instanceof BRef && ((BRef)o).encodeToString().equals(encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  public String toString() { return encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRef.class);

  private final String spec;
  private final BSimple id;
}
