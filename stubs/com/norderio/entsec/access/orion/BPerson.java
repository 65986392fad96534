/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import java.util.ArrayList;
import java.util.List;

import javax.baja.security.BPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

/** A person of the access control database, keyed by personId. */
public class BPerson extends BOrionObject
{
  public static final Property personId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property firstName = newProperty(0, "", null);
  public static final Property lastName = newProperty(0, "", null);
  public static final Property middleInitial = newProperty(0, "", null);
  public static final Property employeeId = newProperty(0, "", null);
  public static final Property department = newProperty(0, "", null);
  public static final Property personType = newProperty(0, "", null);
  public static final Property supervisor = newProperty(0, false, null);
  public static final Property traceCard = newProperty(0, false, null);
  public static final Property tenant = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Tenant"));
  // Hidden from sheets and tables, which show a PIN only as ****.
  public static final Property pinNumber = newProperty(Flags.HIDDEN, BPassword.DEFAULT, null);

  public BUuid getPersonId() { return (BUuid)get(personId); }
  public void setPersonId(BUuid v) { set(personId, v, null); }
  public String getFirstName() { return getString(firstName); }
  public void setFirstName(String v) { setString(firstName, v, null); }
  public String getLastName() { return getString(lastName); }
  public void setLastName(String v) { setString(lastName, v, null); }
  public void setMiddleInitial(String v) { setString(middleInitial, v, null); }
  public void setEmployeeId(String v) { setString(employeeId, v, null); }
  public void setDepartment(String v) { setString(department, v, null); }
  public void setPersonType(String v) { setString(personType, v, null); }
  public void setSupervisor(boolean v) { setBoolean(supervisor, v, null); }
  public void setTraceCard(boolean v) { setBoolean(traceCard, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }
  public BPassword getPinNumber() { return (BPassword)get(pinNumber); }
  public void setPinNumber(BPassword v) { set(pinNumber, v, null); }

  /** The person's join to an LDAP server, or null. */
  public BPersonLdapServerJoin getPersonLdapServerJoin(OrionSession session)
  {
    return (BPersonLdapServerJoin)session.read(BPersonLdapServerJoin.ORION_TYPE,
      new PropertyValue(BPersonLdapServerJoin.person, BRef.make(this)));
  }

  /** The badges this person owns. */
  public List<BIOrionObject> getBadges(OrionSession session)
  {
    List<BIOrionObject> badges = new ArrayList<>();
    BRef me = BRef.make(this);
    OrionCursor c = session.scan(BBadge.ORION_TYPE);
    while (c.next())
      if (me.equals(((BBadge)c.get()).getOwner())) badges.add((BIOrionObject)c.get());
    return badges;
  }

  /** "Last, First", or the one that is set. */
  public String toDisplayString(Context cx)
  {
    if (getFirstName().isEmpty()) return getLastName();
    if (getLastName().isEmpty()) return getFirstName();
    return getLastName() + ", " + getFirstName();
  }

  /** Each insert, update and delete goes into the personnel change log. */
  protected void recordChanged(com.tridium.orion.OrionSession s, String change) { BPersonnelChange.log(s, this, change); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPerson.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
