/* Stand-in for the framework host. */
package javax.baja.sys;

/** A slot holding a value. */
public class Property extends Slot
{
  Property(Class<?> declaringClass, String name, int flags, BValue def, BFacets facets)
  {
    super(declaringClass, name, flags, facets);
    this.def = def;
  }

  /** The type of the default value. */
  public Type getType() { return def == null ? null : def.getType(); }

  public BValue getDefaultValue() { return def; }

  public boolean isProperty() { return true; }

  final BValue def;
}
