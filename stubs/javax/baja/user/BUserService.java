/* Stand-in for the framework host. */
package javax.baja.user;

import javax.baja.agent.AgentInfo;
import javax.baja.authn.BAuthenticationScheme;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The station's users, its children by name. A user added here gets each mix-in that a
 * module declares on the user type (a component agent on baja:User), named module_Type.
 * Its authentication schemes are children too.
 */
public class BUserService extends BComponent implements BIService
{
  @Override
  protected void added(Property p, Context cx)
  {
    if (!(get(p) instanceof BUser)) return;
    BUser user = (BUser) get(p);
    for (AgentInfo a : Sys.getRegistry().getAgents(BUser.TYPE.getTypeInfo()).list())
    {
      TypeInfo t = a.getAgentType();
      String name = t.getModuleName() + "_" + t.getTypeName();
      if (t.is(BComponent.TYPE) && user.get(name) == null) user.add(name, (BComponent) t.getInstance());
    }
  }

  /** The service's scheme (its first), which every user signs in with; null without one. */
  public BAuthenticationScheme getAuthenticationSchemeForUser(BUser user)
  {
    BAuthenticationScheme[] schemes = getChildren(BAuthenticationScheme.class);
    return schemes.length == 0 ? null : schemes[0];
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserService.class);
}
