/* Stand-in for the framework host. */
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;

/** A node of the navigation tree. */
public interface BINavNode
{
  BOrd getNavOrd();

  String getNavDisplayName(Context cx);

  BIcon getNavIcon();

  BINavNode getNavParent();

  BINavNode[] getNavChildren();
}
