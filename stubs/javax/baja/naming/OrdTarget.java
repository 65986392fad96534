/* Stand-in for the framework host. */
package javax.baja.naming;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;

/** What one query of an ord resolved to, chained to the target it was resolved from. */
public class OrdTarget
{
  public OrdTarget(OrdTarget base, BOrd ord, BObject object, Context cx)
  {
    this.base = base;
    this.ord = ord;
    this.object = object;
    this.cx = cx;
  }

  public BObject get() { return object; }

  public OrdTarget getBaseOrdTarget() { return base; }

  public BOrd getOrd() { return ord; }

  public Context getContext() { return cx; }

  /** The nearest resolved object that is a component, or null. */
  public BComponent getComponent()
  {
    for (OrdTarget t = this; t != null; t = t.base)
      if (t.object instanceof BComponent) return (BComponent) t.object;
    return null;
  }

  /** The last view query of the ord, or null. */
  public ViewQuery getViewQuery() { return view != null ? view : base == null ? null : base.getViewQuery(); }

  private final OrdTarget base;
  private final BOrd ord;
  private final BObject object;
  private final Context cx;
  ViewQuery view;
}
