/* Stand-in for the framework host. */
package javax.baja.history.ext;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point's history extension. */
public class BHistoryExt extends BComponent
{
  public static final Property enabled = newProperty(0, true, null);

  public boolean isParentLegal(BComponent parent) { return parent instanceof BControlPoint; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExt.class);
}
