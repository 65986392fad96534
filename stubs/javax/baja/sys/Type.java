/* Stand-in for the framework host. */
package javax.baja.sys;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * A type named "module:TypeName". Loading a type creates no instance; the slots of a class
 * are its static Property/Action/Topic fields, read lazily in declaration order.
 */
public class Type
{
  protected Type(String moduleName, String typeName, Class<?> typeClass)
  {
    this.moduleName = moduleName;
    this.typeName = typeName;
    this.typeClass = typeClass;
    Registry.INSTANCE.loaded(this);
  }

  protected Type(Class<?> c)
  {
    this(Sys.moduleName(c), typeName(c), c);
  }

  static String typeName(Class<?> c)
  {
    String n = c.getSimpleName();
    return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }

  public BModule getModule() { return Sys.getModule(moduleName); }

  public String getModuleName() { return moduleName; }

  public String getTypeName() { return typeName; }

  public Class<?> getTypeClass() { return typeClass; }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(moduleName, typeName); }

  public TypeInfo getTypeInfo() { return Sys.getRegistry().getType(this); }

  /** The module lexicon's "TypeName.displayName", else a friendly form of the type name. */
  public String getDisplayName(Context cx)
  {
    String text = Lexicon.make(moduleName).get(typeName + ".displayName");
    return text != null ? text : TextUtil.toFriendly(typeName);
  }

  /** True when this type is the given type or a subtype of it. */
  public boolean is(Type t)
  {
    if (t == this) return true;
    if (t == null || typeClass == null || t.typeClass == null) return false;
    return t.typeClass.isAssignableFrom(typeClass);
  }

  public boolean isAbstract() { return typeClass == null || Modifier.isAbstract(typeClass.getModifiers()); }

  /** A new instance made with the class's no-argument constructor. */
  public BObject getInstance()
  {
    try
    {
      Constructor<?> c = typeClass.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject) c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot make an instance of " + this, e);
    }
  }

  /** The frozen slots of this type, superclass slots first. */
  public Slot[] getSlots() { return slots(typeClass); }

  public String toString() { return moduleName + ":" + typeName; }

////////////////////////////////////////////////////////////////
// Frozen slots
////////////////////////////////////////////////////////////////

  /** The static slot fields of a class and its superclasses, in declaration order. */
  static Slot[] slots(Class<?> c)
  {
    if (c == null || c == Object.class) return NO_SLOTS;
    Slot[] cached = SLOTS.get(c);
    if (cached != null) return cached;
    List<Slot> list = new ArrayList<>();
    for (Slot s : slots(c.getSuperclass())) list.add(s);
    boolean complete = true;
    for (Field f : c.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      Slot s = read(f);
      if (s == null) { complete = false; continue; }
      if (s.name == null) s.name = f.getName();
      if (!list.contains(s)) list.add(s);
    }
    Slot[] result = list.toArray(NO_SLOTS);
    if (complete) SLOTS.put(c, result);
    return result;
  }

  /** Names the slots a class declares. */
  static void nameSlots(Class<?> c)
  {
    for (Field f : c.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      Slot s = read(f);
      if (s != null && s.name == null) s.name = f.getName();
    }
  }

  private static Slot read(Field f)
  {
    try
    {
      f.setAccessible(true);
      return (Slot) f.get(null);
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static final Slot[] NO_SLOTS = new Slot[0];
  private static final Map<Class<?>, Slot[]> SLOTS = new ConcurrentHashMap<>();

  private final String moduleName;
  private final String typeName;
  private final Class<?> typeClass;
}
