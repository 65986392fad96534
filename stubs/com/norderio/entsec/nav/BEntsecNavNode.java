/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.nav;

import com.norderio.entsec.BEnterpriseSecurityService;
import java.util.ArrayList;
import java.util.List;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A node of the entsec nav tree, the security service's child "nav": a component there is a
 * group, an ord property an entry that opens its ord. The node's own ord is "entsecnav:/A/B".
 */
public class BEntsecNavNode extends BObject implements BINavNode
{
  /** The root of the tree; empty while the service has none. */
  public static BEntsecNavNode root()
  {
    BValue nav = Sys.getService(BEnterpriseSecurityService.TYPE).get("nav");
    return new BEntsecNavNode(null, "", nav instanceof BComponent ? nav : new BComponent());
  }

  BEntsecNavNode(BEntsecNavNode parent, String name, BValue value)
  {
    this.parent = parent;
    this.name = name;
    this.value = value;
  }

  /** The path of names from the root: "/" for the root, "/A/B" below it. */
  public String getPath() { return parent == null ? "/" : (parent.parent == null ? "" : parent.getPath()) + "/" + name; }

  public String getName() { return name; }

  /** The node is a group that holds other nodes. */
  public boolean isNavGroup() { return value instanceof BComponent; }

  /** What an entry opens; BOrd.NULL for a group. */
  public BOrd getTarget() { return value instanceof BOrd ? (BOrd) value : BOrd.NULL; }

  /** What the target names, or null when there is none or it does not resolve. */
  public BObject resolveTarget(Context cx)
  {
    if (getTarget().isNull()) return null;
    try
    {
      return getTarget().get(null, cx);
    }
    catch (RuntimeException e)
    {
      return null;
    }
  }

  public BOrd getNavOrd() { return BOrd.make("entsecnav:" + getPath()); }

  public String getNavDisplayName(Context cx) { return parent == null ? "Navigation" : SlotPath.unescape(name); }

  /** A folder for a group; an entry shows its target's icon. */
  public BIcon getNavIcon()
  {
    if (isNavGroup()) return BIcon.std("folder.png");
    BObject t = resolveTarget(null);
    return t == null ? BIcon.DEFAULT : t.getIcon();
  }

  public BINavNode getNavParent() { return parent; }

  public BINavNode[] getNavChildren()
  {
    List<BINavNode> kids = new ArrayList<>();
    if (!isNavGroup()) return new BINavNode[0];
    SlotCursor<Property> c = ((BComponent) value).getProperties();
    while (c.next())
      if (c.get() instanceof BComponent || c.get() instanceof BOrd)
        kids.add(new BEntsecNavNode(this, c.property().getName(), (BValue) c.get()));
    return kids.toArray(new BINavNode[0]);
  }

  /** The icon shown for a nav node. */
  public static BIcon getNavIcon(BINavNode node, Context cx) { return node.getNavIcon(); }

  public boolean equals(Object o) { return o instanceof BEntsecNavNode && ((BEntsecNavNode) o).getPath().equals(getPath()); }

  public int hashCode() { return getPath().hashCode(); }

  public String toString() { return getPath(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEntsecNavNode.class);

  private final BEntsecNavNode parent;
  private final String name;
  private final BValue value;
}
