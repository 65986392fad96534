/* Stand-in for the framework host. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane whose content sits at its edges; only the top is used. It is the child "top". */
public class BEdgePane extends BWidget
{
  public void setTop(BWidget top)
  {
    remove("top");
    add("top", top);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEdgePane.class);
}
