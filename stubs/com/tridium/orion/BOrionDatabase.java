/* Stand-in for the framework host. */
package com.tridium.orion;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * An in-memory orion database: per record type, the stored records by key, in insertion order.
 * It is a station service; tables and records find it through their parents or the services.
 */
public class BOrionDatabase extends BComponent implements BIService
{
  public static final String SCHEME = "orion://";

  static
  {
    BOrd.registerScheme("orion", (base, body, cx) -> (BObject)resolve(body));
  }

  public OrionSession createSession(Context cx) { return new OrionSession(this, cx); }

  public OrionType getType(BOrionTypeId id) { return OrionType.of(id.getTypeSpec().getResolvedType()); }

  /**
   * The record types that refer to the type: one entry per ref property aimed at it (by its
   * targetType facet, else the type of its default ref).
   */
  public BTypeDependency[] getDependentTypes(OrionType type)
  {
    java.util.List<BTypeDependency> deps = new java.util.ArrayList<>();
    javax.baja.registry.TypeInfo[] types = Sys.getRegistry().getConcreteTypes(BOrionObject.TYPE.getTypeInfo());
    for (int i = 0; i < types.length; i++)
    {
      if (!(types[i].getType() instanceof OrionType) || types[i].getType().getTypeClass().isMemberClass()) continue;
      OrionType t = (OrionType)types[i].getType();
      javax.baja.sys.Property[] props = t.getProperties();
      for (int j = 0; j < props.length; j++)
        if (type.getOrionTypeId().equals(refTarget(props[j])))
          deps.add(new BTypeDependency(t.getOrionTypeId(), props[j].getName()));
    }
    return deps.toArray(new BTypeDependency[deps.size()]);
  }

  /** The type a ref property points at, or null. */
  static BOrionTypeId refTarget(javax.baja.sys.Property p)
  {
    if (!(p.getDefaultValue() instanceof BRef)) return null;
    BObject f = p.getFacets() == null ? null : p.getFacets().get("targetType");
    return f != null ? BOrionTypeId.make(f.toString()) : ((BRef)p.getDefaultValue()).getTargetOrionTypeId();
  }

  /** The database above c, else the station's database service. */
  public static BOrionDatabase find(BComplex c)
  {
    for (; c != null; c = c.getParent())
      if (c instanceof BOrionDatabase) return (BOrionDatabase)c;
    return (BOrionDatabase)Sys.getService(TYPE);
  }

  /** Resolves a record handle, orion://&lt;type spec&gt;/&lt;key&gt;, to a copy of the record. */
  public static BIOrionObject resolve(String ord)
  {
    String s = ord.startsWith("orion:") ? ord.substring(6) : ord;
    if (s.startsWith("//")) s = s.substring(2);
    int i = s.indexOf('/');
    OrionType t = OrionType.of(BTypeSpec.make(s.substring(0, i)).getResolvedType());
    BOrionDatabase db = find(null);
    synchronized (db)
    {
      BOrionObject r = db.rows(t).get(s.substring(i + 1));
      return r == null ? null : t.copy(r, db);
    }
  }

  Map<String, BOrionObject> rows(OrionType t)
  {
    return tables.computeIfAbsent(t.getTypeSpec().toString(), k -> new LinkedHashMap<>());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrionDatabase.class);

  private final Map<String, Map<String, BOrionObject>> tables = new HashMap<>();
}
