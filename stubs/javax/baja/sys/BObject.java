/* Stand-in for the framework host. */
package javax.baja.sys;

import javax.baja.agent.AgentList;

/** Root of the framework's objects. */
public abstract class BObject
{
  /** Subclasses return their TYPE; this falls back to the class's type. */
  public Type getType() { return Sys.loadType(getClass()); }

  public BComponent asComponent() { return (BComponent) this; }

  public BComplex asComplex() { return (BComplex) this; }

  public boolean isValue() { return this instanceof BValue; }

  public BValue asValue() { return (BValue) this; }

  public BIcon getIcon() { return BIcon.DEFAULT; }

  public String toString(Context cx) { return toString(); }

  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  public String toDebugString() { return toString(); }

  /** The views registered as agents on this object's type. */
  public AgentList getAgents() { return getAgents(null); }

  public AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType().getTypeInfo()); }
}
