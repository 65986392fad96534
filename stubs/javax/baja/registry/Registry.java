/* Stand-in for the framework host. */
package javax.baja.registry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Type;

/**
 * The host's registry of types and agents: the types loaded so far, plus the modules'
 * declarations in the classpath resources module-declarations.txt (the modules') and
 * stand-in-declarations.txt (the stand-ins'), whose lines are
 * "type module:TypeName fully.qualified.Class", "agent module:ViewType on module:TargetType"
 * and "depends module otherModule" ('#' starts a comment).
 */
public final class Registry
{
  public static final Registry INSTANCE = new Registry();

  private Registry() {}

  private synchronized void load()
  {
    if (loaded) return;
    loaded = true;
    for (String name : new String[] { "module-declarations.txt", "stand-in-declarations.txt" })
      read(name);
  }

  private void read(String name)
  {
    InputStream in = Registry.class.getClassLoader().getResourceAsStream(name);
    if (in == null) return;
    try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)))
    {
      for (String line; (line = r.readLine()) != null; )
      {
        int hash = line.indexOf('#');
        String[] w = (hash < 0 ? line : line.substring(0, hash)).trim().split("\\s+");
        if (w[0].equals("type") && w.length == 3) infos.putIfAbsent(w[1], new TypeInfo(w[1], w[2], null));
        else if (w[0].equals("agent") && w.length == 4 && w[2].equals("on")) agents.add(new String[] { w[1], w[3] });
        else if (w[0].equals("depends") && w.length == 3) module(w[1]).deps.add(w[2]);
        else if (!w[0].isEmpty()) throw new IllegalStateException("Bad line in " + name + ": " + line);
      }
    }
    catch (java.io.IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  /** Records a type as it is made. */
  public synchronized void loaded(Type t)
  {
    TypeInfo info = infos.get(t.toString());
    if (info == null) infos.put(t.toString(), new TypeInfo(t.toString(), className(t), t));
    else if (info.type == null) info.type = t;
  }

  private static String className(Type t) { return t.getTypeClass() == null ? null : t.getTypeClass().getName(); }

  /** The entry of a "module:TypeName"; an unknown name throws. */
  public TypeInfo getType(String spec)
  {
    load();
    synchronized (this)
    {
      TypeInfo info = infos.get(spec);
      if (info == null) throw new BajaRuntimeException("Unknown type " + spec);
      return info;
    }
  }

  public TypeInfo getType(Type t)
  {
    load();
    synchronized (this)
    {
      TypeInfo info = infos.get(t.toString());
      if (info == null || info.type != t) info = new TypeInfo(t.toString(), className(t), t);
      return info;
    }
  }

  /** The agents declared on the type or one of its supertypes, nearest type first. */
  public AgentList getAgents(TypeInfo target)
  {
    load();
    List<AgentInfo> list = new ArrayList<>();
    List<Integer> dist = new ArrayList<>();
    for (String[] a : agents)
    {
      TypeInfo on;
      int d;
      try
      {
        on = getType(a[1]);
        d = distance(target.getType(), on.getType());
      }
      catch (RuntimeException e)
      {
        continue;
      }
      if (d < 0) continue;
      int i = 0;
      while (i < dist.size() && dist.get(i) <= d) i++;
      dist.add(i, d);
      list.add(i, agentInfo(a[0]));
    }
    return new AgentList(list.toArray(new AgentInfo[0]));
  }

  private static int distance(Type t, Type on)
  {
    if (!t.is(on)) return -1;
    Class<?> c = t.getTypeClass();
    if (c == null || on.getTypeClass() == null || on.getTypeClass().isInterface()) return 0;
    int d = 0;
    for (; c != null && c != on.getTypeClass(); c = c.getSuperclass()) d++;
    return d;
  }

  /** The known concrete types that are the base or one of its subtypes, in spec order. */
  public TypeInfo[] getConcreteTypes(TypeInfo base)
  {
    load();
    List<TypeInfo> list = new ArrayList<>();
    List<TypeInfo> all;
    synchronized (this)
    {
      all = new ArrayList<>(new java.util.TreeMap<>(infos).values());
    }
    for (TypeInfo t : all)
      try
      {
        if (t.is(base) && !t.isAbstract()) list.add(t);
      }
      catch (RuntimeException e)
      {
        // a declared class that is not here
      }
    return list.toArray(new TypeInfo[0]);
  }

  /** The agent entry of a view type: its type and the types it is declared on. */
  public AgentInfo agentInfo(String viewSpec)
  {
    load();
    List<TypeInfo> on = new ArrayList<>();
    for (String[] a : agents)
      if (a[0].equals(viewSpec))
        try { on.add(getType(a[1])); } catch (RuntimeException e) { }
    TypeInfo type = getType(viewSpec);
    TypeInfo[] onArray = on.toArray(new TypeInfo[0]);
    return new AgentInfo()
    {
      public TypeInfo getAgentType() { return type; }
      public TypeInfo[] getAgentOn() { return onArray; }
    };
  }

  public synchronized ModuleInfo getModule(String name)
  {
    load();
    return module(name);
  }

  private ModuleInfo module(String name) { return modules.computeIfAbsent(name, ModuleInfo::new); }

  private boolean loaded;
  private final Map<String, TypeInfo> infos = new LinkedHashMap<>();
  private final List<String[]> agents = new ArrayList<>();
  private final Map<String, ModuleInfo> modules = new LinkedHashMap<>();
}
