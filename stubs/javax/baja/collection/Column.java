/* Stand-in for the framework host. */
package javax.baja.collection;

import java.lang.reflect.Method;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;

/**
 * A column: a dotted path read from each row, a property ("ackState"), a facet of a property
 * ("alarmData.notes") or a method without arguments ("source.encodeToString").
 */
public class Column
{
  public Column(String name, Slot slot)
  {
    this.name = name;
    this.slot = slot;
  }

  public String getName() { return name; }

  /** The slot's display name, else a friendly form of the path. */
  public String getDisplayName(Context cx) { return slot != null ? slot.getDefaultDisplayName(cx) : TextUtil.toFriendly(name); }

  /** The value of the column in the row, or null. */
  public BObject get(Object row) { return eval(row, name); }

  /** The value of the path in the object, or null. */
  public static BObject eval(Object o, String path)
  {
    for (String part : path.split("\\."))
    {
      if (o == null) return null;
      if (o instanceof BComplex && ((BComplex) o).getProperty(part) != null) o = ((BComplex) o).get(part);
      else if (o instanceof BFacets) o = ((BFacets) o).get(part);
      else o = call(o, part);
    }
    return o instanceof String ? BString.make((String) o) : (BObject) o;
  }

  private static Object call(Object o, String name)
  {
    String getter = "get" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (Method m : o.getClass().getMethods())
      if (m.getParameterCount() == 0 && (m.getName().equals(name) || m.getName().equals(getter)))
        try
        {
          Object v = m.invoke(o);
          return v instanceof BObject || v instanceof String ? v : v == null ? null : String.valueOf(v);
        }
        catch (Exception e)
        {
          return null;
        }
    return null;
  }

  private final String name;
  private final Slot slot;
}
