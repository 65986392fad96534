/* Stand-in for the framework host. */
package javax.baja.hx;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A web view: write() writes its HTML, a posted event runs the registered command that it
 * names, update() writes JavaScript in an update pass, save() reads the posted values back.
 */
public abstract class BHxView extends BObject
{
  public void write(HxOp op) throws Exception {}

  /**
   * Runs the registered command the posted event names under this op's scope; else gives
   * each command's process hook a turn. True when the request was handled.
   */
  public boolean process(HxOp op) throws Exception
  {
    String event = op.getEvent();
    if (event == null) return false;
    for (Command c : commands)
      if (event.equals(op.scope(c.getName(op))))
      {
        if (!c.isEnabled(op)) throw new javax.baja.sys.BajaRuntimeException(c.getDisplayName(op) + " is not enabled");
        c.handle(op);
        return true;
      }
    for (Command c : commands)
      if (c.process(op)) return true;
    return false;
  }

  /** The value with the posted values applied; the target when nothing was posted. */
  public BObject save(HxOp op) throws Exception { return op.get(); }

  public void update(HxOp op) throws Exception {}

  public String getPageTitle(HxOp op) throws Exception { return getType().getDisplayName(op); }

  /** Makes the command's events reach this view. */
  public void registerEvent(Command cmd) { commands.add(cmd); }

  /** The view of a type: its INSTANCE, else a new one. */
  public static BHxView make(TypeInfo info) throws Exception
  {
    Class<?> c = info.getType().getTypeClass();
    try
    {
      Field f = c.getField("INSTANCE");
      if (c.isInstance(f.get(null))) return (BHxView) f.get(null);
    }
    catch (NoSuchFieldException e)
    {
      // no singleton
    }
    return (BHxView) info.getInstance();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxView.class);

  private final List<Command> commands = new ArrayList<>();
}
