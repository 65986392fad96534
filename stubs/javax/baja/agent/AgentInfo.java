/* Stand-in for the framework host. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Context;

/** A view (agent) and the types it is declared on. */
public interface AgentInfo
{
  TypeInfo getAgentType();

  default TypeInfo[] getAgentOn() { return new TypeInfo[0]; }

  default String getDisplayName(Context cx) { return getAgentType().getDisplayName(cx); }
}
