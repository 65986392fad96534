/*
 * Supplies the per-record step of the table's delete command for badges, removing the rows that
 * depend on a badge before the badge itself.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;
import com.norderio.entsec.photoID.orion.BBadgeTemplate;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

/** Deletes the selected badges with their print template and LDAP join. */
public class BadgeDelete extends BHxAppTableView.DeleteCommand
{
  public BadgeDelete(BHxView view) { super(view); }

  @Override
  protected void delete(BIOrionObject subject, OrionSession session, HxOp op)
    throws Exception
  {
    BBadge badge = (BBadge)subject;
    // The template is found by a lookup on its badge ref; a badge without one gives null and that
    // step is skipped.
    BIOrionObject template = session.read(BBadgeTemplate.ORION_TYPE, new PropertyValue(BBadgeTemplate.badge, BRef.make(badge)));
    if (template != null) session.delete(template);
    BBadgeLdapServerJoin ldap = badge.getBadgeLdapServerJoin(session);
    if (ldap != null) session.delete(ldap);
    // The badge is deleted last, after the rows that point to it.
    session.delete(badge);
  }
}
