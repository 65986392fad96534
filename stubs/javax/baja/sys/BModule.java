/* Stand-in for the framework host. */
package javax.baja.sys;

import javax.baja.nre.platform.RuntimeProfile;
import javax.baja.registry.ModuleInfo;

/** A module, named as in the type specs ("entsecHx"). */
public final class BModule
{
  BModule(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public ModuleInfo getModuleInfo(RuntimeProfile profile) { return Sys.getRegistry().getModule(name); }

  public String toString() { return name; }

  private final String name;
}
