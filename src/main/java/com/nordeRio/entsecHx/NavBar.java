package com.norderio.entsecHx;

import com.norderio.entsec.nav.BEntsecNavNode;

import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.util.Lexicon;

/**
 * The navigation bar under the page header: the top nodes of the entsec nav tree as links (a
 * group opens its nav view, where it expands in place), then the Summary menu.
 */
public class NavBar
{
  public NavBar()
  {
  }

  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='entsec-navbar' id='entsec-navbar'><table cellspacing='0' cellpadding='0'><tr>");
    BINavNode[] nodes = BEntsecNavNode.root().getNavChildren();
    for (int i = 0; i < nodes.length; i++)
    {
      BOrd ord = getNavOrd(nodes[i], 1, op);
      if (ord == null || !include(nodes[i], op)) continue;
      out.w("<td class='entsec-navbar-entry'><a href='").w(HxUtil.encodeURLForHref(op.toUri(ord))).w("'>");
      HxUtil.makeImage(BImage.make(BEntsecNavNode.getNavIcon(nodes[i], op)), "class='nav-view-icon'", op);
      out.w(" ").safe(nodes[i].getNavDisplayName(op)).w("</a></td>");
    }
    out.w("<td class='entsec-navbar-summary'>").safe(lex.getText("summary"));
    out.w("<div class='entsec-navbar-menu'>");
    ((BHxAccessProfile)op.getProfile()).writeNavMenu(op);
    out.w("</div></td></tr></table></div>");
  }

  /**
   * The ord a nav node opens, the same at every level: its target; for a group without one,
   * its nav view; for another nav node, its own ord. Null when an entsec node has neither.
   */
  static BOrd getNavOrd(BINavNode node, int navLevel, HxOp op)
  {
    if (!(node instanceof BEntsecNavNode)) return node.getNavOrd();
    BEntsecNavNode n = (BEntsecNavNode)node;
    if (!n.getTarget().isNull()) return n.getTarget();
    if (!n.isNavGroup()) return null;
    return BOrd.make(n.getNavOrd() + "|view:entsecHx:EntsecNavView");
  }

  /**
   * True when the user may read what the node opens; a group without a target shows when one
   * of its children does. A target that does not resolve hides the node.
   */
  static boolean include(BINavNode node, HxOp op)
  {
    if (!(node instanceof BEntsecNavNode)) return true;
    BEntsecNavNode n = (BEntsecNavNode)node;
    if (n.getTarget().isNull())
    {
      BINavNode[] kids = n.getNavChildren();
      for (int i = 0; i < kids.length; i++)
        if (include(kids[i], op)) return true;
      return false;
    }
    BObject target = n.resolveTarget(op);
    if (target == null) return false;
    return !(target instanceof BComponent) || ((BComponent)target).getPermissions(op).hasOperatorRead();
  }

  private static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(NavBar.class).getModuleName());
}
