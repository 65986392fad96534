/* Stand-in for the framework host. */
package javax.baja.user;

import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A user of the station; its name is its slot name, and its rights hold on every object. */
public class BUser extends BComponent
{
  public static final Property permissions = newProperty(0, BPermissions.none, null);

  public String getUsername() { return getName(); }

  public BPermissions getPermissionsFor(BObject target) { return (BPermissions) get(permissions); }

  public void setPermissions(BPermissions p) { set(permissions, p, null); }

  /** Throws when the user lacks the rights on the target. */
  public void check(BObject target, BPermissions needed)
  {
    if (!getPermissionsFor(target).includes(needed))
      throw new PermissionException(getUsername() + " lacks " + needed + " on " + target);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUser.class);
}
