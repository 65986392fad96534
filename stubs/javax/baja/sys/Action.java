/* Stand-in for the framework host. */
package javax.baja.sys;

/** A slot that runs the component's do&lt;Name&gt; method when invoked. */
public class Action extends Slot
{
  Action(Class<?> declaringClass, int flags, BValue def, BFacets facets)
  {
    super(declaringClass, null, flags, facets);
    this.def = def;
  }

  public BValue getParameterDefault() { return def; }

  public boolean isAction() { return true; }

  final BValue def;
}
