/* Stand-in for the framework host. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Type;

/** Chooses agents from a list. */
public abstract class AgentFilter
{
  public abstract boolean include(AgentInfo agent);

  /** Agents whose type is the type or a subtype of it. */
  public static AgentFilter is(Type t)
  {
    return new AgentFilter()
    {
      public boolean include(AgentInfo a) { return a.getAgentType().is(t); }
    };
  }

  public static AgentFilter is(TypeInfo t) { return is(t.getType()); }
}
