/* Stand-in for the framework host. */
package javax.baja.schedule;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A boolean schedule; out is its present output, passed on to what it is linked to. */
public class BBooleanSchedule extends BComponent
{
  public static final Property out = newProperty(0, false, null);

  public boolean getOut() { return getBoolean(out); }

  public void setOut(boolean v) { setBoolean(out, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanSchedule.class);
}
