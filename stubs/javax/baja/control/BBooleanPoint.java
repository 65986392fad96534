/* Stand-in for the framework host. */
package javax.baja.control;

import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A boolean point; out is its present value. */
public class BBooleanPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY, false, null);

  public boolean getOut() { return getBoolean(out); }

  public void setOut(boolean v) { setBoolean(out, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
