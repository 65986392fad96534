/* Stand-in for the framework host. */
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.baja.naming.SlotPath;

/**
 * A value made of properties: the frozen ones are the static fields of its class, the
 * dynamic ones are added per instance. Each instance keeps its own values; a frozen
 * property reads its default until set (a complex default is copied on first read).
 */
public abstract class BComplex extends BValue
{
  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, def, facets);
  }

  protected static Property newProperty(int flags, boolean def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BBoolean.make(def), facets);
  }

  protected static Property newProperty(int flags, int def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BInteger.make(def), facets);
  }

  protected static Property newProperty(int flags, String def, BFacets facets)
  {
    return new Property(WALKER.getCallerClass(), null, flags, BString.make(def), facets);
  }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }

  /** The nearest ancestor that is a component. */
  public BComponent getParentComponent()
  {
    BComplex p = parent;
    while (p != null && !(p instanceof BComponent)) p = p.parent;
    return (BComponent) p;
  }

  public Property getPropertyInParent() { return propInParent; }

  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  public String getDisplayName(Context cx)
  {
    if (parent != null) return parent.getDisplayName(propInParent, cx);
    return getType().getDisplayName(cx);
  }

  public String getDisplayName(Slot slot, Context cx)
  {
    if (!slot.isDynamic()) return slot.getDefaultDisplayName(cx);
    // a dynamic property's name in the lexicon of its value's module, else the name
    BValue v = get(slot.getName());
    String text = v == null ? null : javax.baja.util.Lexicon.make(v.getClass()).get(slot.getName());
    return text != null ? text : SlotPath.unescape(slot.getName());
  }

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Slot getSlot(String name)
  {
    if (name == null) return null;
    for (Slot s : Type.slots(getClass()))
      if (name.equals(s.getName())) return s;
    for (Property p : dynamics)
      if (name.equals(p.getName())) return p;
    return null;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property) s : null;
  }

  public Property[] getPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : Type.slots(getClass()))
      if (s instanceof Property) list.add((Property) s);
    list.addAll(dynamics);
    return list.toArray(new Property[0]);
  }

  public Property[] getFrozenPropertiesArray()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : Type.slots(getClass()))
      if (s instanceof Property) list.add((Property) s);
    return list.toArray(new Property[0]);
  }

  public Property[] getDynamicPropertiesArray() { return dynamics.toArray(new Property[0]); }

  public SlotCursor<Property> getProperties() { return new SlotCursor<>(this, getPropertiesArray()); }

  public int getFlags(Slot slot)
  {
    Integer f = flags.get(slot);
    return f != null ? f : slot.getDefaultFlags();
  }

  public void setFlags(Slot slot, int f) { setFlags(slot, f, null); }

  /**
   * The context is ignored here and no event follows, whereas the framework fires a flags-changed
   * component event.
   */
  public void setFlags(Slot slot, int f, Context cx) { flags.put(slot, f); }

  public BFacets getSlotFacets(Slot slot) { return slot.getFacets(); }

  /** The property values that are instances of the class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> c)
  {
    List<Object> list = new ArrayList<>();
    for (Property p : getPropertiesArray())
    {
      BValue v = get(p);
      if (c.isInstance(v)) list.add(v);
    }
    return list.toArray((T[]) Array.newInstance(c, list.size()));
  }

////////////////////////////////////////////////////////////////
// Values
////////////////////////////////////////////////////////////////

  public BValue get(Property p)
  {
    BValue v = values.get(p);
    if (v != null || p.isDynamic() || p.def == null) return v;
    if (!(p.def instanceof BComplex)) return p.def;
    synchronized (values)
    {
      v = values.get(p);
      if (v == null)
      {
        v = p.def.newCopy();
        adopt(p, v);
        values.put(p, v);
      }
      return v;
    }
  }

  /** The value of the named property, or null when there is no such property. */
  public BValue get(String name)
  {
    Property p = getProperty(name);
    return p == null ? null : get(p);
  }

  public boolean getBoolean(Property p) { return ((BBoolean) get(p)).getBoolean(); }

  public int getInt(Property p) { return ((BInteger) get(p)).getInt(); }

  /**
   * Any value gives its text here, whereas the framework casts the value to BString, so there a
   * value of another type throws.
   */
  public String getString(Property p) { return get(p).toString(); }

  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(String name, BValue v)
  {
    Property p = getProperty(name);
    if (p == null) throw new BajaRuntimeException("No property " + name + " in " + getType());
    set(p, v, null);
  }

  public void set(Property p, BValue v, Context cx)
  {
    if (v == null) throw new NullPointerException("value of " + p.getName());
    adopt(p, v);
    values.put(p, v);
    notifySet(p, cx);
  }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }

  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }

  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  /** Called after a property is set. */
  protected void changed(Property p, Context cx) {}

  /** Runs a component's links from the property; a struct passes the change up to its parent. */
  void notifySet(Property p, Context cx)
  {
    if (this instanceof BComponent) ((BComponent) this).propagate(p, get(p), cx);
    changed(p, cx);
    if (!(this instanceof BComponent) && parent != null) parent.notifySet(propInParent, cx);
  }

  /** A copy of this value: a new instance holding copies of the property values. */
  public BValue newCopy()
  {
    BComplex copy;
    try
    {
      Constructor<?> c = getClass().getDeclaredConstructor();
      c.setAccessible(true);
      copy = (BComplex) c.newInstance();
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot copy " + getClass().getName(), e);
    }
    for (Map.Entry<Property, BValue> e : values.entrySet())
      if (!e.getKey().isDynamic())
      {
        BValue v = e.getValue().newCopy();
        copy.adopt(e.getKey(), v);
        copy.values.put(e.getKey(), v);
      }
    for (Property p : dynamics)
      copy.addProperty(p.getName(), get(p).newCopy(), p.flags, p.facets);
    copy.flags.putAll(flags);
    return copy;
  }

  public String toString(Context cx) { return getDisplayName(cx); }

////////////////////////////////////////////////////////////////
// Dynamic properties
////////////////////////////////////////////////////////////////

  /** Adds a dynamic property; a null name gets one made from the value's type. */
  Property addProperty(String name, BValue v, int f, BFacets facets)
  {
    synchronized (dynamics)
    {
      if (name == null || name.endsWith("?"))
      {
        // no name, or "name?": a free name from the type's (or that) name
        String base = name == null ? Type.typeName(v.getClass()) : checkName(name.substring(0, name.length() - 1));
        name = base;
        for (int i = 1; getSlot(name) != null; i++) name = base + i;
      }
      else if (getSlot(checkName(name)) != null)
        throw new BajaRuntimeException("Duplicate slot: " + name);
      Property p = new Property(null, name, f, v, facets);
      adopt(p, v);
      values.put(p, v);
      dynamics.add(p);
      return p;
    }
  }

  void removeProperty(Property p)
  {
    if (!p.isDynamic()) throw new BajaRuntimeException("Cannot remove frozen slot " + p.getName());
    if (!dynamics.remove(p)) return;
    BValue v = values.remove(p);
    flags.remove(p);
    if (v instanceof BComplex && ((BComplex) v).parent == this)
    {
      ((BComplex) v).parent = null;
      ((BComplex) v).propInParent = null;
    }
  }

  void renameProperty(Property p, String name)
  {
    if (!p.isDynamic()) throw new BajaRuntimeException("Cannot rename frozen slot " + p.getName());
    if (getSlot(checkName(name)) != null) throw new BajaRuntimeException("Duplicate slot: " + name);
    p.name = name;
  }

  /** The name, when it is a legal slot name: not empty, and as SlotPath.escape writes it. */
  private static String checkName(String name)
  {
    try
    {
      if (!name.isEmpty() && SlotPath.escape(SlotPath.unescape(name)).equals(name)) return name;
    }
    catch (NumberFormatException e) {}
    throw new BajaRuntimeException("Illegal name: \"" + name + "\"");
  }

  /**
   * A complex value that already has a parent is moved here without a check, whereas the framework
   * throws AlreadyParentedException for it.
   */
  private void adopt(Property p, BValue v)
  {
    if (v instanceof BComplex)
    {
      ((BComplex) v).parent = this;
      ((BComplex) v).propInParent = p;
    }
  }

  private BComplex parent;
  private Property propInParent;
  private final Map<Property, BValue> values = new ConcurrentHashMap<>();
  private final List<Property> dynamics = new CopyOnWriteArrayList<>();
  private final Map<Slot, Integer> flags = new ConcurrentHashMap<>();
}
