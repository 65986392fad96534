/* Stand-in for the framework host. */
package javax.baja.hx;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A view that edits one value: write() writes its inputs, save() reads them back. */
public abstract class BHxFieldEditor extends BHxView
{
  protected BHxFieldEditor() {}

  /** The first field editor declared as an agent on the value's type, or null. */
  public static BHxFieldEditor makeFor(BObject value, HxOp op)
  {
    AgentList editors = Sys.getRegistry().getAgents(value.getType().getTypeInfo()).filter(AgentFilter.is(TYPE));
    try
    {
      return editors.size() == 0 ? null : (BHxFieldEditor) make(editors.get(0).getAgentType());
    }
    catch (Exception e)
    {
      throw new IllegalStateException("Cannot make the editor of " + value.getType(), e);
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFieldEditor.class);
}
