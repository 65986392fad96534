/* Stand-in for the framework host. */
package javax.baja.sys;

/** A slot that fires events to its links. */
public class Topic extends Slot
{
  Topic(Class<?> declaringClass, int flags, BFacets facets)
  {
    super(declaringClass, null, flags, facets);
  }

  public boolean isTopic() { return true; }
}
