/*
 * Supplies the per-person step of the table's delete command, clearing each row that refers to the
 * person before the person is deleted.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

/**
 * Deletes the selected people with their access-right and LDAP joins. Their badges stay,
 * without an owner.
 */
public class PersonDelete extends BHxAppTableView.DeleteCommand
{
  public PersonDelete(BHxView view) { super(view); }

  @Override
  protected void delete(BIOrionObject subject, OrionSession session, HxOp op)
    throws Exception
  {
    BPerson person = (BPerson)subject;
    BRef ref = BRef.make(person);
    // Scans every access-right join and deletes those whose person ref equals this person's, so
    // the work grows with the whole join table.
    OrionCursor c = session.scan(BPersonAccJoin.ORION_TYPE);
    while (c.next())
      if (ref.equals(((BPersonAccJoin)c.get()).getPerson())) session.delete((BIOrionObject)c.get());
    BPersonLdapServerJoin ldap = person.getPersonLdapServerJoin(session);
    if (ldap != null) session.delete(ldap);
    // The badges are taken into an array; each then gets a null owner ref and is updated, so it
    // survives the delete with no person.
    BIOrionObject[] badges = person.getBadges(session).toArray(new BIOrionObject[0]);
    for (int i = 0; i < badges.length; i++)
    {
      ((BBadge)badges[i]).setOwner(BRef.NULL);
      session.update(badges[i]);
    }
    // The person goes last, after the joins and badges that point at it.
    session.delete(person);
  }
}
