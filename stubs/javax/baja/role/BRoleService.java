/* Stand-in for the framework host. */
package javax.baja.role;

import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's roles, its children by name. */
public class BRoleService extends BComponent implements BIService
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRoleService.class);
}
