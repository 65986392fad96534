/* Stand-in for the framework host. */
package javax.baja.agent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An ordered list of agents; the first is the default. */
public class AgentList
{
  public AgentList(AgentInfo[] agents) { list.addAll(Arrays.asList(agents)); }

  public int size() { return list.size(); }

  /** The agent at the index, or null when out of range. */
  public AgentInfo get(int i) { return i >= 0 && i < list.size() ? list.get(i) : null; }

  public AgentInfo get(String spec)
  {
    int i = indexOf(spec);
    return i < 0 ? null : list.get(i);
  }

  public AgentInfo getDefault() { return get(0); }

  /** The index of the agent whose type is "module:Type", or -1. */
  public int indexOf(String spec)
  {
    for (int i = 0; i < list.size(); i++)
      if (list.get(i).getAgentType().toString().equals(spec)) return i;
    return -1;
  }

  public void add(AgentInfo a) { list.add(a); }

  public void swap(int i, int j) { list.set(i, list.set(j, list.get(i))); }

  public void toTop(int i)
  {
    if (i >= 0 && i < list.size()) list.add(0, list.remove(i));
  }

  public void toTop(String spec) { toTop(indexOf(spec)); }

  public void remove(String spec)
  {
    int i = indexOf(spec);
    if (i >= 0) list.remove(i);
  }

  public AgentList filter(AgentFilter f)
  {
    List<AgentInfo> kept = new ArrayList<>();
    for (AgentInfo a : list)
      if (f.include(a)) kept.add(a);
    return new AgentList(kept.toArray(new AgentInfo[0]));
  }

  public AgentInfo[] list() { return list.toArray(new AgentInfo[0]); }

  private final List<AgentInfo> list = new ArrayList<>();
}
