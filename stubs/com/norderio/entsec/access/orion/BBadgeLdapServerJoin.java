/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** Marks a badge as kept by an LDAP server; keyed by the badge and the server name. */
public class BBadgeLdapServerJoin extends BOrionObject
{
  public static final String[] KEY = { "badge", "ldapServer" };

  public static final Property badge = newProperty(0, BRef.NULL, null);
  public static final Property ldapServer = newProperty(0, "", null);

  public BRef getBadge() { return (BRef)get(badge); }
  public void setBadge(BRef v) { set(badge, v, null); }
  public String getLdapServer() { return getString(ldapServer); }
  public void setLdapServer(String v) { setString(ldapServer, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadgeLdapServerJoin.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
