/* Stand-in for the framework host. */
package javax.baja.user;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A user of the station; its name is its slot name. */
public class BUser extends BComponent
{
  public String getUsername() { return getName(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
