/* Stand-in for the framework host. */
package javax.baja.role;

import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A role: the permissions per category that its users hold. The role service's children. */
public class BAbstractRole extends BComponent
{
  public static final Property permissions = newProperty(0, BPermissionsMap.DEFAULT, null);

  public BPermissionsMap getPermissions() { return (BPermissionsMap) get(permissions); }

  public void setPermissions(BPermissionsMap v) { set(permissions, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractRole.class);
}
