/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** Marks a person as kept by an LDAP server; keyed by the person and the server name. */
public class BPersonLdapServerJoin extends BOrionObject
{
  public static final String[] KEY = { "person", "ldapServer" };

  public static final Property person = newProperty(0, BRef.NULL, null);
  public static final Property ldapServer = newProperty(0, "", null);

  public BRef getPerson() { return (BRef)get(person); }
  public void setPerson(BRef v) { set(person, v, null); }
  public String getLdapServer() { return getString(ldapServer); }
  public void setLdapServer(String v) { setString(ldapServer, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonLdapServerJoin.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
