/* Stand-in for the framework host. */
package javax.baja.user;

import java.util.ArrayList;
import java.util.List;
import javax.baja.role.BAbstractRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPasswordCache;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.security.PermissionException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A user of the station; its slot name is its user name escaped. Its roles (names in the role
 * service, comma separated) give its permissions map per category, and so its rights on an object.
 */
public class BUser extends BComponent
{
  public static final Property roles = newProperty(0, "", null);
  public static final Property expiration = newProperty(0, BAbsTime.NULL, BFacets.make("fieldEditor", "entsecHx:HxExpirationFE"));
  public static final Property authenticator = newProperty(Flags.HIDDEN, new BPasswordCache(), null);

  public String[] getRoles() { return getString(roles).isEmpty() ? new String[0] : getString(roles).split(","); }

  public BAbsTime getExpiration() { return (BAbsTime) get(expiration); }

  public BPasswordCache getAuthenticator() { return (BPasswordCache) get(authenticator); }

  /** Super user when a role is; else each category's rights of all its roles. */
  public BPermissionsMap getPermissions()
  {
    List<BPermissions> p = new ArrayList<>();
    for (String name : getRoles())
    {
      BValue r = Sys.getService(BRoleService.TYPE).get(name);
      if (!(r instanceof BAbstractRole)) continue;
      BPermissionsMap m = ((BAbstractRole) r).getPermissions();
      if (m.isSuperUser()) return m;
      for (int i = 0; i < m.size(); i++)
      {
        if (i == p.size()) p.add(BPermissions.none);
        p.set(i, BPermissions.make(p.get(i).getMask() | m.getPermissions(i).getMask()));
      }
    }
    return BPermissionsMap.make(p.toArray(new BPermissions[0]));
  }

  public String getUsername() { return javax.baja.naming.SlotPath.unescape(getName()); }

  /** Every right for a super user; else the rights its map gives on the target's categories. */
  public BPermissions getPermissionsFor(BObject target)
  {
    BPermissionsMap map = getPermissions();
    if (map.isSuperUser()) return BPermissions.all;
    int cats = target instanceof BComponent ? ((BComponent) target).getAppliedCategoryMask() : 0;
    int mask = 0;
    for (int i = 0; i < map.size(); i++)
      if ((cats >> i & 1) != 0) mask |= map.getPermissions(i).getMask();
    return BPermissions.make(mask);
  }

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
