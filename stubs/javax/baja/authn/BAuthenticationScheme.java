/* Stand-in for the framework host. */
package javax.baja.authn;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How the users of a scheme sign in; the user service holds the schemes. */
public abstract class BAuthenticationScheme extends BComponent
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthenticationScheme.class);
}
