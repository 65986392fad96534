/* Stand-in for the framework host. */
package javax.baja.naming;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.file.BFileSystem;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * An object's name: queries "scheme:body" joined by '|', resolved left to right against the
 * station. Schemes: local, station, slot, h (handle), service (module:Type), file, module,
 * view; other modules register theirs with {@link #registerScheme}.
 */
public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    return s.isEmpty() || s.equals("null") ? NULL : new BOrd(s);
  }

  public static BOrd make(BOrd base, String s)
  {
    if (base == null || base == NULL) return make(s);
    String b = base.s.endsWith("|") ? base.s.substring(0, base.s.length() - 1) : base.s;
    return make(s == null || s.isEmpty() ? b : b + "|" + s);
  }

  public static BOrd make(BOrd base, BOrd child) { return make(base, child.toString()); }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL; }

  public BObject get() { return resolve(null, null).get(); }

  public BObject get(BObject base) { return resolve(base, null).get(); }

  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  public OrdTarget resolve() { return resolve(null, null); }

  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  /** Resolves each query in turn, from the base (else the station). */
  public OrdTarget resolve(BObject base, Context cx)
  {
    if (this == NULL) throw new UnresolvedException("null ord");
    OrdTarget t = new OrdTarget(null, this, base != null ? base : Sys.getStation(), cx);
    for (String q : s.split("\\|"))
    {
      if (q.isEmpty()) continue;
      int colon = q.indexOf(':');
      String scheme = colon < 0 ? "slot" : q.substring(0, colon);
      String body = colon < 0 ? q : q.substring(colon + 1);
      if (scheme.equals("view"))
      {
        // "view:?params" keeps the view before it and adds (or replaces) the parameters.
        ViewQuery v = t.getViewQuery();
        if (body.startsWith("?") && v != null)
        {
          StringBuilder b = new StringBuilder(v.getViewId()).append('?');
          v.getParameters().forEach((k, x) -> b.append(k).append('=').append(x).append(';'));
          body = b + body.substring(1);
        }
        t.view = new ViewQuery(body);
        continue;
      }
      BObject o;
      try
      {
        o = query(t, scheme, body, cx);
      }
      catch (UnresolvedException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        throw new UnresolvedException(s + ": " + e, e);
      }
      if (o == null) throw new UnresolvedException(s);
      t = new OrdTarget(t, this, o, cx);
    }
    return t;
  }

  private static BObject query(OrdTarget base, String scheme, String body, Context cx) throws Exception
  {
    switch (scheme)
    {
      case "local": return BLocalHost.INSTANCE;
      case "station": return Sys.getStation();
      case "slot": return slot(base.get(), body);
      case "h": return Sys.getStation().findByHandle(body);
      case "service":
        Type t = BTypeSpec.make(body).getResolvedType();
        if (t == null) throw new UnresolvedException("Unknown type " + body);
        return Sys.getService(t);
      case "file": return BFileSystem.INSTANCE.resolve(body);
      case "module": return BFileSystem.INSTANCE.resolveModule(body);
      default:
        Scheme x = SCHEMES.get(scheme);
        if (x == null) throw new UnresolvedException("Unknown ord scheme " + scheme);
        return x.resolve(base, body, cx);
    }
  }

  /** A path from the base ("a/b", "../c"), or from its root when it starts with '/'. */
  private static BObject slot(BObject base, String path)
  {
    BObject o = base instanceof BComplex ? base : Sys.getStation();
    if (path.startsWith("/")) o = root((BComplex) o);
    for (String name : path.split("/"))
    {
      if (name.isEmpty() || name.equals(".")) continue;
      BComplex c = (BComplex) o;
      o = name.equals("..") ? c.getParent() : c.get(name);
      if (o == null) throw new UnresolvedException("No slot " + name + " in " + path);
    }
    return o;
  }

  private static BComplex root(BComplex c)
  {
    while (c.getParent() != null) c = c.getParent();
    return c;
  }

  /** Resolves the body of one query of a scheme. */
  public interface Scheme
  {
    BObject resolve(OrdTarget base, String body, Context cx) throws Exception;
  }

  /** Adds a scheme (for example "alarm" or "bql"); the built-in ones cannot be replaced. */
  public static void registerScheme(String scheme, Scheme resolver) { SCHEMES.put(scheme, resolver); }

  /**
   * Schemes added here stay in this static map for the life of the JVM and are looked up only
   * after the built-in schemes. In the Niagara framework, modules instead declare ord schemes as
   * BOrdScheme types, which the registry finds.
   */
  private static final Map<String, Scheme> SCHEMES = new ConcurrentHashMap<>();

  public BObject decodeFromString(String text) { return make(text); }

  public String toString() { return s; }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd) o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
