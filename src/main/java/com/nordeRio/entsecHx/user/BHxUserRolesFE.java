package com.norderio.entsecHx.user;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * The Users tab of a role: a box per user of the user service, ticked when the user holds the
 * role. Save gives the role to the ticked users and takes it from the others.
 */
public class BHxUserRolesFE
  extends BHxFieldEditor
{
  public static final BHxUserRolesFE INSTANCE = new BHxUserRolesFE();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxUserRolesFE.class);

  @Override
  public void write(HxOp op)
    throws Exception
  {
    String role = ((BComponent)op.get()).getName();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("sheet")).w("/>");
    out.w("<table class='userRoles'>");
    BUser[] users = getUsers();
    for (int i = 0; i < users.length; i++)
    {
      out.w("<tr><td><input type='checkbox' value='true' ").attr("name", op.scope("user." + users[i].getName()));
      if (holds(users[i], role)) out.w(" checked");
      out.w(op.canWrite() ? "/>" : " disabled/>").w("</td><td>").safe(users[i].getUsername()).w("</td></tr>");
    }
    out.w("</table>");
  }

  /** Sets each user's roles as posted; the role itself is unchanged. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    if (!op.canWrite() || op.getFormValue("sheet") == null) return op.get();
    String role = ((BComponent)op.get()).getName();
    BUser[] users = getUsers();
    for (int i = 0; i < users.length; i++)
    {
      boolean ticked = "true".equals(op.getFormValue("user." + users[i].getName()));
      if (ticked == holds(users[i], role)) continue;
      List<String> roles = new ArrayList<String>(Arrays.asList(users[i].getRoles()));
      if (ticked) roles.add(role);
      else roles.remove(role);
      users[i].set(BUser.roles, BString.make(String.join(",", roles)));
    }
    return op.get();
  }

  static BUser[] getUsers() { return Sys.getService(BUserService.TYPE).getChildren(BUser.class); }

  static boolean holds(BUser user, String role) { return Arrays.asList(user.getRoles()).contains(role); }
}
