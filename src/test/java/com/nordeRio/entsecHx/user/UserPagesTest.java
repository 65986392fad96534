/*
 * Drives the station's user, role and password pages through the example web host, posting form
 * fields as a browser would. Each test then checks either the returned HTML or script, or the user
 * and role components that the posts changed. Helpers boot the host, add users or roles to the
 * station's services, and turn a refused request into its error text. Host.signIn is static state
 * shared by every test, and signOut resets it after each one. Tests that change the booted
 * station's own operator role or the static disconnected flag put them back in finally blocks.
 */
package com.norderio.entsecHx.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsecHx.BHxAccessProfile;
import com.tridium.platform.BSystemPlatformService;
import example.Host;
import example.WebHost;
import java.io.IOException;
import java.util.Arrays;
import javax.baja.role.BAbstractRole;
import javax.baja.role.BRoleService;
import javax.baja.security.BPassword;
import javax.baja.security.BPermissions;
import javax.baja.security.BPermissionsMap;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMonth;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import org.junit.After;
import org.junit.Test;

/** The user, role and password pages of the example station, as served. */
public class UserPagesTest
{
  /**
   * The role list view of the enterprise security service. The list, the add command and the
   * delete command are all posted to this one path.
   */
  static final String ROLES = "/Services/EnterpriseSecurityService/roles?view=entsecHx:HxRoleQueryView";

  /**
   * Runs after every test, pass or fail, so credentials set by one test never carry into the next.
   * With null, Host sends no Authorization header and the host's own sign-in applies.
   */
  @After
  public void signOut() { Host.signIn = null; }

  /** A new user holding the roles, with the password. */
  static BUser user(String name, String roles, String password)
  {
    // Boots the station before the user service is looked up. The user is returned so a test can
    // read back fields a page save writes, such as its expiration.
    WebHost.boot();
    BUser u = new BUser();
    u.set(BUser.roles, BString.make(roles));
    u.getAuthenticator().setPassword(BPassword.make(password));
    Sys.getService(BUserService.TYPE).add(name, u);
    return u;
  }

  /**
   * Adds a role with the given permissions map to the role service after booting, and returns it
   * so a test can read what a page save wrote back.
   */
  static BAbstractRole role(String name, BPermissionsMap map)
  {
    WebHost.boot();
    BAbstractRole r = new BAbstractRole();
    r.setPermissions(map);
    Sys.getService(BRoleService.TYPE).add(name, r);
    return r;
  }

  /**
   * Host throws IOException with the status code, a space and the body for any non-200 reply, so
   * this returns text such as "401 ..." for callers to test. A POST that succeeds fails the test
   * instead.
   */
  static String refused(String path, String... pairs) throws Exception
  {
    try
    {
      Host.post(path, pairs);
    }
    catch (IOException e)
    {
      return e.getMessage();
    }
    throw new AssertionError("Not refused: " + path);
  }

  @Test
  public void changePasswordChecksCurrentThenMatchThenRules() throws Exception
  {
    user("dana", "", "Dana.Pass123");
    Host.signIn = "dana:Dana.Pass123";
    String p = "/Services/UserService?view=entsecHx:HxChangePassword";
    assertTrue(Host.get(p).contains("<td>dana</td>"));
    // A bare save does not change the password. It only answers with script that fires the login
    // event, and the password fields are read by that event's post.
    assertTrue(Host.post(p, "hx.event", "save").contains("hx.fireEvent('login')"));
    // Each post gets past the previous check so that the next rule is reached. First a wrong
    // current password, then new passwords of 12 and 11 characters that differ, then a matching
    // 5-character one below the 10-character minimum, then a valid one.
    assertTrue(Host.post(p, "hx.event", "login", "currentPassword", "wrong", "newPassword", "x", "confirmNewPassword", "y")
      .contains("The current password was incorrect."));
    assertTrue(Host.post(p, "hx.event", "login", "currentPassword", "Dana.Pass123", "newPassword", "NewPass12345", "confirmNewPassword", "NewPass1234")
      .contains("The new passwords do not match."));
    assertTrue(Host.post(p, "hx.event", "login", "currentPassword", "Dana.Pass123", "newPassword", "short", "confirmNewPassword", "short")
      .contains("at least 10 characters"));
    assertTrue(Host.post(p, "hx.event", "login", "currentPassword", "Dana.Pass123", "newPassword", "NewPass12345", "confirmNewPassword", "NewPass12345")
      .contains("Password changed."));
    // After the change, the old credentials still held in Host.signIn get 401, and only the new
    // password signs in.
    assertTrue(refused(p, "hx.event", "save").startsWith("401"));
    Host.signIn = "dana:NewPass12345";
    assertTrue(Host.get(p).contains("<td>dana</td>"));
  }

  @Test
  public void rolePageHasUsersTabAndRolesButton() throws Exception
  {
    role("auditor", BPermissionsMap.DEFAULT);
    // The booted station already has an operator user holding the operator role.
    BUser op = (BUser)Sys.getService(BUserService.TYPE).get("operator");
    String page = "/Services/RoleService/auditor?view=entsecHx:HxEntsecRoleView";
    String html = Host.get(page);
    assertTrue(html.contains(">Users</button>"));
    assertTrue(html.contains("name='users.user.operator'"));
    assertFalse(html.contains("manageDevicesCommand") || html.contains("upLevelCommand"));
    // The reply is script that opens another page. Its path is cut from "/ord?" up to the last
    // quote and fetched, to check that the role table it leads to offers delete.
    String js = Host.post(page, "hx.event", "roleTableCommand");
    assertTrue(Host.get(js.substring(js.indexOf("/ord?"), js.lastIndexOf('\''))).contains("id='roleDeleteCommand'"));
    Host.post(page, "hx.event", "save", "users.sheet", "true", "users.user.operator", "true");
    // The save adds auditor to the operator's roles without dropping the role the user already
    // held.
    assertTrue(Arrays.asList(op.getRoles()).contains("auditor"));
    assertTrue(Arrays.asList(op.getRoles()).contains("operator"));
  }

  @Test
  public void roleListAddsAndDeletes() throws Exception
  {
    WebHost.boot();
    String list = Host.get(ROLES);
    // The booted station has admin and operator roles. The admin row is found by its slot ord, and
    // operator by its name cell.
    assertTrue(list.contains("slot:/Services/RoleService/admin") && list.contains("<td>operator</td>"));
    assertFalse(list.contains("columnsCommand"));
    String add = Host.post(ROLES, "hx.event", "roleAddCommand");
    // The reply is script whose URL, with the pipe escaped as %7C, points at the add view. That
    // /ord? path is then posted directly, as the opened dialog would post it.
    assertTrue(add, add.contains("roles%7Cview:entsecHx:HxAddQueryTableView"));
    String addPage = add.substring(add.indexOf("/ord?"), add.lastIndexOf('\''));
    // Saves a new role named clerk with a single permission box ticked. The next check reads that
    // box back as admin invoke in category 2.
    Host.post(addPage, "hx.event", "save", "name", "clerk", "record.sheet", "true", "record.permissions.cat_2_I", "true");
    BAbstractRole clerk = (BAbstractRole)Sys.getService(BRoleService.TYPE).get("clerk");
    assertTrue(clerk.getPermissions().getPermissions(2).hasAdminInvoke());
    // Delete takes the selected row's slot ord, and afterwards the role service has no clerk
    // child.
    Host.post(ROLES, "hx.event", "roleDeleteCommand", "selection", "slot:/Services/RoleService/clerk");
    assertNull(Sys.getService(BRoleService.TYPE).get("clerk"));
  }

  @Test
  public void permissionsAreCappedAtTheEditorsOwn() throws Exception
  {
    // keeper holds the three operator bits in category 1 only. Entry 0 of the map is left null.
    int op = BPermissions.OPERATOR_READ | BPermissions.OPERATOR_WRITE | BPermissions.OPERATOR_INVOKE;
    BAbstractRole keeper = role("keeper", BPermissionsMap.make(new BPermissions[] { null, BPermissions.make(op) }));
    String page = "/Services/RoleService/keeper?view=entsecHx:HxEntsecRoleView";
    // operator: no super user box, admin read but not write on Doors; the page posts the one box it can tick
    Host.signIn = "operator:ChangeMe123";
    String html = Host.get(page);
    assertFalse(html.contains("name='prop.permissions.superUser'"));
    assertTrue(html.contains("name='prop.permissions.cat_1_W' value='true' disabled='disabled'"));
    // The save rebuilds category 1 from the posted boxes. The unposted operator write and invoke
    // bits are cleared and admin read is added, which leaves exactly operator read plus admin
    // read.
    Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.permissions.cat_1_R", "true");
    assertEquals(BPermissions.OPERATOR_READ | BPermissions.ADMIN_READ, keeper.getPermissions().getPermissions(1).getMask());
    // Operator saves the admin role with no boxes ticked, yet admin stays super user. A save by an
    // editor without super user leaves that right untouched.
    Host.post("/Services/RoleService/admin?view=entsecHx:HxEntsecRoleView", "hx.event", "save", "prop.sheet", "true");
    assertTrue(((BAbstractRole)Sys.getService(BRoleService.TYPE).get("admin")).getPermissions().isSuperUser());
    // admin: ticking write ticks and disables read, so only write is posted; write implies read
    Host.signIn = null;
    Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.permissions.cat_1_W", "true");
    assertEquals(0x33, keeper.getPermissions().getPermissions(1).getMask());
  }

  /** A user's rights come from its roles: without Alarms read, operator's header has no console icon. */
  @Test
  public void roleRightsDecideTheHeadersConsoleIcon() throws Exception
  {
    WebHost.boot();
    BAbstractRole role = (BAbstractRole)Sys.getService(BRoleService.TYPE).get("operator");
    // The operator role belongs to the booted station and other tests sign in as operator, so its
    // map is kept for the finally block to restore.
    BPermissionsMap was = role.getPermissions();
    String page = "/Services/RoleService/operator?view=entsecHx:HxEntsecRoleView";
    String icon = "title='station:|slot:/Services/AlarmService/ConsoleRecipient'";
    try
    {
      // Posted under the host's sign-in with only category 1 read ticked, so operator loses
      // category 2 read and the header drops the console icon.
      Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.permissions.cat_1_R", "true");
      Host.signIn = "operator:ChangeMe123";
      assertFalse(Host.get("/Demo/floors").contains(icon));
      Host.signIn = null;
      // Ticking cat_2_R as well brings the icon back, showing the icon follows that one box.
      Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.permissions.cat_1_R", "true", "prop.permissions.cat_2_R", "true");
      Host.signIn = "operator:ChangeMe123";
      assertTrue(Host.get("/Demo/floors").contains(icon));
    }
    finally
    {
      role.setPermissions(was);
    }
  }

  @Test
  public void expirationNeverOrADate() throws Exception
  {
    BUser erin = user("erin", "", "Erin.Pass123");
    String page = "/Services/UserService/erin?view=entsecHx:HxManageDevicesView";
    // A new user starts as never expiring, with the expires=false radio checked.
    assertTrue(Host.get(page).contains("name='prop.expiration.expires' value='false' checked='checked'"));
    Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.expiration.expires", "true", "prop.expiration.abstime.value", "2030-01-01T00:00");
    assertEquals(BAbsTime.make(2030, BMonth.january, 1, 0, 0, 0, 0), erin.getExpiration());
    // A past date makes erin expired, so erin's own request gets 401 even with the correct
    // password.
    Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.expiration.expires", "true", "prop.expiration.abstime.value", "2020-01-01T00:00");
    Host.signIn = "erin:Erin.Pass123";
    assertTrue(refused(page, "hx.event", "save").startsWith("401"));
    Host.signIn = null;
    // Posting expires=false clears the expiration to the null time.
    Host.post(page, "hx.event", "save", "prop.sheet", "true", "prop.expiration.expires", "false");
    assertTrue(erin.getExpiration().isNull());
  }

  @Test
  public void changePasskeySetsItRequestsARestartAndDisconnects() throws Exception
  {
    user("pat", "", "Pat.Pass1234");
    Host.signIn = "pat:Pat.Pass1234";
    String p = "/Services/UserService?view=entsecHx:HxChangePasskey";
    // Save only fires validate. The user password is checked by the validate post, and only a
    // correct one leads on to the Restart Station event.
    assertTrue(Host.post(p, "hx.event", "save").contains("hx.fireEvent('validate')"));
    assertTrue(Host.post(p, "hx.event", "validate", "userPassword", "wrong").contains("The user password was incorrect."));
    assertTrue(Host.post(p, "hx.event", "validate", "userPassword", "Pat.Pass1234").contains("hx.fireEvent('Restart Station')"));
    // Without dialog.submit, the Restart Station event only answers with the restart-required
    // notice. The submitted post that follows applies the passkey.
    assertTrue(Host.post(p, "hx.event", "Restart Station").contains("A station restart is required"));
    // disconnected is a private static field of BHxAccessProfile. It is opened here only so that
    // the finally block can clear it.
    java.lang.reflect.Field off = BHxAccessProfile.class.getDeclaredField("disconnected");
    off.setAccessible(true);
    try
    {
      assertTrue(Host.post(p, "hx.event", "Restart Station", "dialog.submit", "true").contains("entsecHx.timeout();"));
      BComponent security = (BComponent)Sys.getService(BEnterpriseSecurityService.TYPE);
      // After the submit, the security service holds a new modified pass key and the platform
      // service has a restart requested. The page's update also stops offering reconnect, and its
      // header shows the disconnected style.
      assertTrue(((BPassword)security.get("modifiedPassKey")).getValue().matches("[0-9a-v]{1,12}"));
      assertFalse(((BSystemPlatformService)Sys.getService(BSystemPlatformService.TYPE)).getRestartRequested().isNull());
      assertFalse(Host.post(p, "hx.update", "true").contains("entsecHx.reconnect();"));
      assertTrue(Host.get(p).contains("entsec-header-stationName entsec-header-disconnected"));
    }
    finally
    {
      off.setBoolean(null, false); // the flag is static: the other pages' tests expect a connected frame
    }
  }

  /** Restart Station applies only a passkey that Validate made: without one it is refused. */
  @Test
  public void restartWithoutValidatingIsRefused() throws Exception
  {
    WebHost.boot();
    assertTrue(Host.post("/Services/UserService?view=entsecHx:HxChangePasskey", "hx.event", "Restart Station", "dialog.submit", "true")
      .contains("The user password was not validated."));
  }
}
