/* Stand-in for the framework host. */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.nav.BINavNode;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;

/**
 * A node of the station's component tree: properties, actions (invoke runs doX), topics,
 * links between slots, a handle and a slot path.
 */
public class BComponent extends BComplex implements BINavNode
{
  private static final StackWalker WALKER = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

  protected static Action newAction(int flags, BFacets facets)
  {
    return new Action(WALKER.getCallerClass(), flags, null, facets);
  }

  protected static Action newAction(int flags, BValue def, BFacets facets)
  {
    return new Action(WALKER.getCallerClass(), flags, def, facets);
  }

  protected static Topic newTopic(int flags, BFacets facets)
  {
    return new Topic(WALKER.getCallerClass(), flags, facets);
  }

  public BComponent() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue v) { return add(name, v, 0, null, null); }

  public Property add(String name, BValue v, int flags) { return add(name, v, flags, null, null); }

  public Property add(String name, BValue v, Context cx) { return add(name, v, 0, null, cx); }

  public Property add(String name, BValue v, int flags, Context cx) { return add(name, v, flags, null, cx); }

  public Property add(String name, BValue v, int flags, BFacets facets, Context cx)
  {
    Property p = addProperty(name, v, flags, facets);
    added(p, cx);
    if (v instanceof BComponent && isMounted()) ((BComponent) v).lifecycle(true);
    return p;
  }

  public void remove(Property p) { remove(p, null); }

  public void remove(Property p, Context cx)
  {
    BValue v = get(p);
    boolean mounted = isMounted();
    removeProperty(p);
    removed(p, cx);
    if (v instanceof BComponent && mounted) ((BComponent) v).lifecycle(false);
  }

  public void remove(String name) { remove(name, null); }

  public void remove(String name, Context cx)
  {
    Property p = getProperty(name);
    if (p != null) remove(p, cx);
  }

  public void rename(Property p, String name) { rename(p, name, null); }

  public void rename(Property p, String name, Context cx) { renameProperty(p, name); }

  /** Called after a dynamic property is added. */
  protected void added(Property p, Context cx) {}

  /** Called after a dynamic property is removed. */
  protected void removed(Property p, Context cx) {}

  /** Called when this component comes into the station's tree. */
  public void started() {}

  /** Called when this component leaves the station's tree. */
  public void stopped() {}

  /** Starts (or stops) this component and its descendants. */
  private void lifecycle(boolean start)
  {
    if (start) started();
    BComponent[] kids = getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) kids[i].lifecycle(start);
    if (!start) stopped();
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  /** Calls the public do&lt;Name&gt; method, with the argument and context as it declares them. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String n = action.getName();
    String name = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method m = null;
    Object[] args = null;
    for (Method x : getClass().getMethods())
    {
      if (!x.getName().equals(name)) continue;
      Class<?>[] ps = x.getParameterTypes();
      if (ps.length == 0 && m == null) { m = x; args = new Object[0]; }
      else if (ps.length == 1 && fits(ps[0], arg)) { m = x; args = new Object[] { arg }; }
      else if (ps.length == 2 && fits(ps[0], arg) && ps[1] == Context.class) { m = x; args = new Object[] { arg, cx }; break; }
    }
    if (m == null) throw new BajaRuntimeException("No method " + name + " on " + getClass().getName());
    Object result;
    try
    {
      m.setAccessible(true);
      result = m.invoke(this, args);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException) t;
      if (t instanceof Error) throw (Error) t;
      throw new BajaRuntimeException(t.toString(), t);
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e.toString(), e);
    }
    propagate(action, arg, cx);
    return result instanceof BValue ? (BValue) result : null;
  }

  private static boolean fits(Class<?> c, Object arg) { return arg == null ? !c.isPrimitive() : c.isInstance(arg); }

  /** Passes the event to the links whose source is the topic. */
  public void fire(Topic topic, BValue event, Context cx) { propagate(topic, event, cx); }

/** True when this component may live under the parent; any by default. */
  public boolean isParentLegal(BComponent parent) { return true; }

  /** True when the child may live under this component; any by default. */
  public boolean isChildLegal(BComponent child) { return true; }

////////////////////////////////////////////////////////////////
// Links
////////////////////////////////////////////////////////////////

  /** Links a slot of the source to a slot of this component; each change or fire of the source runs the target. */
  public BLink linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    BLink link = new BLink(source, sourceSlot.getName(), this, targetSlot);
    links.add(link);
    if (source != null) source.knobs.add(link);
    return link;
  }

  /** The links into a slot of this component. */
  public BLink[] getLinks(Slot targetSlot)
  {
    List<BLink> list = new ArrayList<>();
    for (BLink l : links)
      if (l.getTargetSlot().equals(targetSlot)) list.add(l);
    return list.toArray(new BLink[0]);
  }

  public void remove(BLink link)
  {
    links.remove(link);
    link.unbind();
  }

  void propagate(Slot source, BValue value, Context cx)
  {
    String n = source.getName();
    for (BLink l : knobs)
      if (l.getSourceSlotName().equals(n)) l.run(value, cx);
  }

  final List<BLink> links = new CopyOnWriteArrayList<>();
  final List<BLink> knobs = new CopyOnWriteArrayList<>();

////////////////////////////////////////////////////////////////
// Identity
////////////////////////////////////////////////////////////////

  public SlotPath getSlotPath()
  {
    List<String> names = new ArrayList<>();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) names.add(0, c.getName());
    return new SlotPath("slot", "/" + String.join("/", names));
  }

  public BOrd getSlotPathOrd() { return BOrd.make(getSlotPath().toString()); }

  /** A handle unique in this host, made on first use. */
  public synchronized Object getHandle()
  {
    if (handle == null)
    {
      handle = Integer.toHexString(HANDLES.incrementAndGet());
      BY_HANDLE.put(handle, this);
    }
    return handle;
  }

  public BOrd getHandleOrd() { return BOrd.make("station:|h:" + getHandle()); }

  public BOrd getAbsoluteOrd() { return BOrd.make("local:|station:|" + getSlotPath()); }

  public BOrd getNavOrd() { return BOrd.make("station:|" + getSlotPath()); }

  public String toDisplayPathString(Context cx)
  {
    StringBuilder s = new StringBuilder();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) s.insert(0, "/" + c.getDisplayName(cx));
    return s.length() == 0 ? "/" : s.toString();
  }

  /** True when this component is in the station's tree. */
  public boolean isMounted()
  {
    BComplex c = this;
    while (c.getParent() != null) c = c.getParent();
    return c instanceof BStation;
  }

  /** Local components are always up to date. */
  public void lease() {}

  /** The rights of the context's user on this component; all without a user. */
  public javax.baja.security.BPermissions getPermissions(Context cx)
  {
    return cx == null || cx.getUser() == null ? javax.baja.security.BPermissions.all : cx.getUser().getPermissionsFor(this);
  }

  public void lease(int depth) {}

  /** Puts this component in the categories whose indexes are the mask's bits (1 &lt;&lt; index). */
  public void setCategoryMask(int mask) { categoryMask = mask; }

  /** This component's categories; without any, its parent's (none at the root). */
  public int getAppliedCategoryMask()
  {
    BComponent c = this;
    while (c.categoryMask == 0 && c.getParentComponent() != null) c = c.getParentComponent();
    return c.categoryMask;
  }

  private int categoryMask;

  static BComponent byHandle(Object handle) { return BY_HANDLE.get(String.valueOf(handle)); }

  private static final AtomicInteger HANDLES = new AtomicInteger();
  private static final Map<String, BComponent> BY_HANDLE = new ConcurrentHashMap<>();
  private String handle;

////////////////////////////////////////////////////////////////
// Navigation
////////////////////////////////////////////////////////////////

  public String getNavDisplayName(Context cx) { return getDisplayName(cx); }

  public BIcon getNavIcon() { return getIcon(); }

  public BINavNode getNavParent() { return getParentComponent(); }

  public BINavNode[] getNavChildren() { return getChildren(BComponent.class); }

  public String toString()
  {
    String n = getName();
    return n != null ? SlotPath.unescape(n) : String.valueOf(getType());
  }
}
