/* Example start: the station's categories, roles and user services, which the host would hold. */
package example;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.tridium.authn.BDigestAuthenticationScheme;
import com.tridium.platform.BSystemPlatformService;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.role.BAbstractRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * The example station's users part: categories Doors (the access network) and Alarms (the
 * alarm service, its consoles and classes); the roles admin (super user)
 * and operator (read on both categories, which the role page shows); the user service's
 * digest scheme; the enterprise security service's roles query; the platform service, which
 * records a restart request. The users admin and operator
 * hold the roles of their names, and start with the password ChangeMe123.
 */
final class UserStation
{
  static void boot(BStation station)
  {
    BComponent services = (BComponent)station.get("Services");
    if (services.get("RoleService") != null) return;
    BCategoryService cats = new BCategoryService();
    String[] names = { "Doors", "Alarms" }, members = { "AccessNetwork", "AlarmService" };
    for (int i = 0; i < names.length; i++)
    {
      BCategory c = new BCategory();
      c.setIndex(i + 1);
      cats.add(names[i], c);
      ((BComponent)services.get(members[i])).setCategoryMask(1 << c.getIndex());
    }
    services.add("CategoryService", cats);

    BRoleService roles = new BRoleService();
    roles.add("admin", role(BPermissionsMap.SUPER_USER));
    BPermissions read = BPermissions.make(BPermissions.ADMIN_READ);
    roles.add("operator", role(BPermissionsMap.make(new BPermissions[] { null, read, read })));
    services.add("RoleService", roles);
    services.add("PlatformServices", new BSystemPlatformService());

    BQuery query = QueryUtil.makeQuery(BAbstractRole.TYPE.getTypeSpec());
    query.add("base", BOrd.make("service:baja:RoleService"));
    ((BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE)).add("roles", query);

    BUserService users = (BUserService)Sys.getService(BUserService.TYPE);
    users.add("digest", new BDigestAuthenticationScheme());
    BUser[] all = users.getChildren(BUser.class);
    for (int i = 0; i < all.length; i++)
    {
      all[i].set(BUser.roles, BString.make(all[i].getName()));
      all[i].getAuthenticator().setPassword(BPassword.make(PASSWORD));
    }
  }

  /** The password each example user starts with. */
  static final String PASSWORD = "ChangeMe123";

  private static BAbstractRole role(BPermissionsMap map)
  {
    BAbstractRole r = new BAbstractRole();
    r.setPermissions(map);
    return r;
  }

  private UserStation() {}
}
