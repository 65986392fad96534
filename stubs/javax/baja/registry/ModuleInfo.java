/* Stand-in for the framework host. */
package javax.baja.registry;

import java.util.ArrayList;
import java.util.List;

/** A module and the modules it is declared to depend on. */
public class ModuleInfo
{
  ModuleInfo(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public DependencyInfo[] getDependencies()
  {
    DependencyInfo[] d = new DependencyInfo[deps.size()];
    for (int i = 0; i < d.length; i++) d[i] = new DependencyInfo(Registry.INSTANCE.getModule(deps.get(i)));
    return d;
  }

  public String toString() { return name; }

  private final String name;
  final List<String> deps = new ArrayList<>();
}
