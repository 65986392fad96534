/* Stand-in for the framework host. */
package javax.baja.agent;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * A Px graphic held as a property of the component it shows: a view (agent) of that component.
 * Its media is the kind of page that shows it (hx:HxPxMedia in the browser, else Workbench).
 */
public abstract class BAbstractPxView extends BComponent implements AgentInfo
{
  public abstract BTypeSpec getMedia();

  public TypeInfo getAgentType() { return getType().getTypeInfo(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractPxView.class);
}
