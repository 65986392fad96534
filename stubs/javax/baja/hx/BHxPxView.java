/* Stand-in for the framework's Hx Px page, a renderer: it writes the graphic's name and Px file, and draws nothing. */
package javax.baja.hx;

import javax.baja.agent.BAbstractPxView;
import javax.baja.agent.BPxView;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Shows a Px view of Hx media natively: the one the view query names, else the target's first. */
public class BHxPxView extends BHxView
{
  public static final BHxPxView INSTANCE = new BHxPxView();

  public void write(HxOp op) throws Exception
  {
    String id = op.getViewQuery() == null ? "" : op.getViewQuery().getViewId();
    BAbstractPxView px = pxView(op.get(), id);
    if (px == null) throw new Exception("Target component does not have a PxView.");
    op.getHtmlWriter().w("<div class='hx-px'>").safe(px.getName()).w(": ")
      .safe(px instanceof BPxView ? ((BPxView) px).getPxFile() : "").w("</div>");
  }

  /** The target's Px view of the name, else its first Px view; null when it has none. */
  public static BAbstractPxView pxView(BObject target, String name)
  {
    if (!(target instanceof BComponent)) return null;
    BComponent c = (BComponent) target;
    if (name != null && c.get(name) instanceof BAbstractPxView) return (BAbstractPxView) c.get(name);
    BAbstractPxView[] all = c.getChildren(BAbstractPxView.class);
    return all.length == 0 ? null : all[0];
  }

  /** True when the Px view renders in Hx. */
  public static boolean isHx(BAbstractPxView px) { return px != null && px.getMedia().toString().equals("hx:HxPxMedia"); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxView.class);
}
