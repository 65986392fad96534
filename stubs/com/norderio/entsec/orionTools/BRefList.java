/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.orionTools;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** A list of refs to records of one type, held as their key ids. */
public final class BRefList extends BSimple
{
  public static final BRefList DEFAULT = new BRefList(BOrionTypeId.DEFAULT, new BSimple[0]);

  public static BRefList make(BOrionTypeId typeId) { return new BRefList(typeId, new BSimple[0]); }

  public static BRefList make(BIOrionObject o) { return make(o.getOrionType(), new BIOrionObject[] { o }); }

  public static BRefList make(OrionType type, BIOrionObject[] objects)
  {
    BSimple[] ids = new BSimple[objects.length];
    for (int i = 0; i < ids.length; i++) ids[i] = BRef.make(objects[i]).getId();
    return new BRefList(type.getOrionTypeId(), ids);
  }

  public static BRefList make(BOrionTypeId typeId, BSimple[] ids) { return new BRefList(typeId, ids.clone()); }

  private BRefList(BOrionTypeId typeId, BSimple[] ids)
  {
    this.typeId = typeId;
    this.ids = ids;
  }

  public BOrionTypeId getTypeId() { return typeId; }

  /** The key ids; empty when nothing is in the list. */
  public BValue[] getIds() { return ids.clone(); }

  public BRef[] getRefs()
  {
    BRef[] r = new BRef[ids.length];
    for (int i = 0; i < r.length; i++) r[i] = BRef.make(typeId, ids[i]);
    return r;
  }

  /** False for an empty list, which means no restriction. */
  public boolean isBound() { return ids.length > 0; }

  /** True when the list holds the id of the ref. */
  public boolean contains(BRef ref) { return ref != null && ref.isBound() && texts().contains(OrionType.text(ref.getId())); }

  /** True when the list holds every element of the other list. */
  public boolean containsAll(BRefList other) { return other != null && texts().containsAll(other.texts()); }

  /** True when the list holds any element of the other list. */
  public boolean contains(BRefList other)
  {
    if (other == null) return false;
    List<String> mine = texts();
    for (String s : other.texts()) if (mine.contains(s)) return true;
    return false;
  }

  private List<String> texts()
  {
    List<String> t = new ArrayList<>();
    for (int i = 0; i < ids.length; i++) t.add(OrionType.text(ids[i]));
    return t;
  }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder(typeId.encodeToString());
    for (int i = 0; i < ids.length; i++) s.append(i == 0 ? '|' : ';').append(OrionType.text(ids[i]));
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    int i = s.indexOf('|');
    BOrionTypeId t = BOrionTypeId.make(i < 0 ? s : s.substring(0, i));
    if (i < 0 || t.equals(BOrionTypeId.DEFAULT)) return make(t);
    BSimple def = (BSimple)OrionType.of(t.getTypeSpec().getResolvedType()).getKey()[0].getDefaultValue();
    String[] parts = s.substring(i + 1).split(";");
    BSimple[] ids = new BSimple[parts.length];
    for (int j = 0; j < ids.length; j++) ids[j] = OrionType.decode(def, parts[j]);
    return new BRefList(t, ids);
  }

  public boolean equals(Object o) { return o instanceof BRefList && ((BRefList)o).encodeToString().equals(encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  public String toString() { return encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRefList.class);

  private final BOrionTypeId typeId;
  private final BSimple[] ids;
}
