/* Stand-in for the framework host. */
package javax.baja.registry;

/** One module's dependency on another. */
public class DependencyInfo
{
  DependencyInfo(ModuleInfo module) { this.module = module; }

  public ModuleInfo getModuleInfo() { return module; }

  private final ModuleInfo module;
}
