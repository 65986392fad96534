/* Stand-in for the framework host. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable set of named values that describe a slot or a view. */
public final class BFacets extends BSimple
{
  public static final BFacets NULL = new BFacets(new LinkedHashMap<>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value) { return NULL.with(key, value); }

  public static BFacets make(String key, boolean value) { return make(key, BBoolean.make(value)); }

  public static BFacets make(String key, int value) { return make(key, BInteger.make(value)); }

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return make(k1, v1).with(k2, v2); }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3) { return make(k1, v1, k2, v2).with(k3, v3); }

  public static BFacets make(String[] keys, BObject[] values)
  {
    BFacets f = NULL;
    for (int i = 0; i < keys.length; i++) f = f.with(keys[i], values[i]);
    return f;
  }

  /** The two merged; the second's values win. */
  public static BFacets make(BFacets a, BFacets b)
  {
    if (a == null) return b == null ? NULL : b;
    if (b == null) return a;
    BFacets f = a;
    for (Map.Entry<String, BObject> e : b.map.entrySet()) f = f.with(e.getKey(), e.getValue());
    return f;
  }

  /** The facets with the key added or replaced. */
  public static BFacets make(BFacets f, String key, BObject value) { return (f == null ? NULL : f).with(key, value); }

  private BFacets(LinkedHashMap<String, BObject> map) { this.map = map; }

  private BFacets with(String key, BObject value)
  {
    LinkedHashMap<String, BObject> m = new LinkedHashMap<>(map);
    m.put(key, value);
    return new BFacets(m);
  }

  public BObject get(String key) { return map.get(key); }

  public BObject get(String key, BObject def) { BObject v = map.get(key); return v == null ? def : v; }

  public boolean getb(String key, boolean def)
  {
    BObject v = map.get(key);
    return v instanceof BBoolean ? ((BBoolean) v).getBoolean() : v == null ? def : Boolean.parseBoolean(v.toString());
  }

  public int geti(String key, int def)
  {
    BObject v = map.get(key);
    return v instanceof BInteger ? ((BInteger) v).getInt() : v == null ? def : Integer.parseInt(v.toString());
  }

  public String gets(String key, String def)
  {
    BObject v = map.get(key);
    return v == null ? def : v.toString();
  }

  public String[] list() { return map.keySet().toArray(new String[0]); }

  public boolean isNull() { return map.isEmpty(); }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (Map.Entry<String, BObject> e : map.entrySet())
      s.append(s.length() == 0 ? "" : ",").append(e.getKey()).append('=').append(e.getValue());
    return s.toString();
  }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets) o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final LinkedHashMap<String, BObject> map;
}
