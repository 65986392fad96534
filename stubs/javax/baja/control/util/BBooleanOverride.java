/* Stand-in for the framework host. */
package javax.baja.control.util;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The argument of a boolean writable's active/inactive action: the value to hold. */
public class BBooleanOverride extends BStruct
{
  public static final Property value = newProperty(0, false, null);

  public boolean getValue() { return getBoolean(value); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanOverride.class);
}
