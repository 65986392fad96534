/* Stand-in for the framework host. */
package javax.baja.sys;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.license.LicenseManager;
import javax.baja.registry.Registry;
import javax.baja.util.BServiceContainer;

/** Entry point of the host: types, modules, the station and its services. */
public final class Sys
{
  /** Package prefix to module name; the first match wins. */
  private static final String[][] MODULES = {
    { "com.norderio.entsecHx.", "entsecHx" },
    { "com.nordeRio.knxnetIp.", "knxnetIp" },
    { "com.norderio.entsec.", "entsec" },
    { "com.norderio.accessDriver.", "accessDriver" },
    { "com.norderio.guidedTour.", "guidedTour" },
    { "javax.baja.alarm.", "alarm" },
    { "javax.baja.control.", "control" },
    { "javax.baja.history.", "history" },
    { "javax.baja.schedule.", "schedule" },
    { "javax.baja.hx.", "hx" },
    { "javax.baja.ui.", "bajaui" },
    { "javax.baja.workbench.", "workbench" },
    { "javax.baja.", "baja" },
  };

  /** The module of a class, from its package. */
  static String moduleName(Class<?> c)
  {
    String n = c.getName();
    for (String[] m : MODULES)
      if (n.startsWith(m[0])) return m[1];
    if (n.startsWith("com.tridium."))
    {
      String rest = n.substring("com.tridium.".length());
      return rest.substring(0, rest.indexOf('.'));
    }
    int dot = n.lastIndexOf('.');
    return dot < 0 ? n : n.substring(n.lastIndexOf('.', dot - 1) + 1, dot);
  }

  /** The type of a class, made once; it creates no instance. */
  public static Type loadType(Class<?> c)
  {
    Type t = TYPES.get(c);
    if (t != null) return t;
    synchronized (TYPES)
    {
      t = TYPES.get(c);
      if (t == null)
      {
        t = com.tridium.orion.BIOrionObject.class.isAssignableFrom(c) && !c.isInterface()
          ? new com.tridium.orion.OrionType(c) : new Type(c);
        TYPES.put(c, t);
      }
      return t;
    }
  }

  public static BModule getModuleForClass(Class<?> c) { return getModule(moduleName(c)); }

  public static BModule getModule(String name) { return MODS.computeIfAbsent(name, BModule::new); }

  public static Registry getRegistry() { return Registry.INSTANCE; }

  public static LicenseManager getLicenseManager() { return LicenseManager.INSTANCE; }

////////////////////////////////////////////////////////////////
// Station
////////////////////////////////////////////////////////////////

  /** The one in-memory station, booted on first use with its Services container (the host adds the services). */
  public static synchronized BStation getStation()
  {
    if (station == null)
    {
      station = new BStation(System.getProperty("station.name", "station"));
      station.add("Services", new BServiceContainer());
    }
    return station;
  }

  /** The station's directory (system property station.home, else a folder in the temp dir). */
  public static File getStationHome()
  {
    String home = System.getProperty("station.home");
    File dir = home != null ? new File(home) : new File(System.getProperty("java.io.tmpdir"), "station");
    dir.mkdirs();
    return dir;
  }

  /** The first component under the Services container that is of the type. */
  public static BComponent getService(Type type)
  {
    BComponent services = (BComponent) getStation().get("Services");
    BComponent found = find(services, type);
    if (found == null) throw new ServiceNotFoundException(String.valueOf(type));
    return found;
  }

  private static BComponent find(BComponent c, Type type)
  {
    if (c.getType().is(type)) return c;
    for (BComponent kid : c.getChildren(BComponent.class))
    {
      BComponent found = find(kid, type);
      if (found != null) return found;
    }
    return null;
  }

  private static final Map<Class<?>, Type> TYPES = new ConcurrentHashMap<>();
  private static final Map<String, BModule> MODS = new ConcurrentHashMap<>();
  private static BStation station;

  private Sys() {}
}
