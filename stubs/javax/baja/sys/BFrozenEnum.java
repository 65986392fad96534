/* Stand-in for the framework host. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An enum whose range is its class's public static constants; each constant's tag is the
 * name of its field. The range is read on first use, after the class is initialised.
 */
public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().getTag(ordinal); }

  public BEnumRange getRange() { return rangeOf(getClass()); }

  static BEnumRange rangeOf(Class<?> c)
  {
    BEnumRange r = RANGES.get(c);
    if (r != null) return r;
    List<BEnum> list = new ArrayList<>();
    List<String> tags = new ArrayList<>();
    for (Field f : c.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || f.getType() != c) continue;
      try
      {
        f.setAccessible(true);
        Object v = f.get(null);
        if (v != null && !list.contains(v)) { list.add((BEnum) v); tags.add(f.getName()); }
      }
      catch (IllegalAccessException e)
      {
        throw new BajaRuntimeException(e.toString(), e);
      }
    }
    r = new BEnumRange(list.toArray(new BEnum[0]), tags.toArray(new String[0]), Sys.moduleName(c));
    RANGES.put(c, r);
    return r;
  }

  private static final Map<Class<?>, BEnumRange> RANGES = new ConcurrentHashMap<>();

  private final int ordinal;
}
