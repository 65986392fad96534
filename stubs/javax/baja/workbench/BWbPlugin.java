/* Stand-in for the framework host. */
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A workbench editor; it fires {@code setModified} when the user changes its value. */
public class BWbPlugin extends BWidget
{
  public static final Topic setModified = newTopic(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbPlugin.class);
}
