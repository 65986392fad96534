/* Stand-in for the framework host. */
package javax.baja.sys;

/** An ordered list of values held as dynamic properties. */
public class BVector extends BStruct
{
  public BVector() {}

  public Property add(String name, BValue v) { return addProperty(name, v, 0, null); }

  public void remove(String name)
  {
    Property p = getProperty(name);
    if (p != null) removeProperty(p);
  }

  public void removeAll()
  {
    for (Property p : getDynamicPropertiesArray()) removeProperty(p);
  }

  public int size() { return getDynamicPropertiesArray().length; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BVector.class);
}
