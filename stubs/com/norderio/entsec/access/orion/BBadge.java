/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

/** A badge, keyed by its badgeId text, owned by a person. */
public class BBadge extends BOrionObject
{
  public static final Property badgeId = newProperty(0, "", null);
  public static final Property bDescription = newProperty(0, "", null);
  public static final Property status = newProperty(0, BBadgeStatus.active, null);
  public static final Property issueDate = newProperty(0, BAbsTime.NULL, null);
  public static final Property expirationDate = newProperty(0, BAbsTime.NULL, null);
  public static final Property owner = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Person"));
  public static final Property credential = newProperty(0, "", null);
  public static final Property facilityCode = newProperty(0, "", null);
  public static final Property wiegandFormat = newProperty(0, BRef.NULL, null);
  public static final Property tenant = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Tenant"));
  public static final Property template = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:PhotoIDTemplate"));

  public String getBadgeId() { return getString(badgeId); }
  public void setBadgeId(String v) { setString(badgeId, v, null); }
  public void setBDescription(String v) { setString(bDescription, v, null); }
  public BBadgeStatus getStatus() { return (BBadgeStatus)get(status); }
  public void setStatus(BBadgeStatus v) { set(status, v, null); }
  public void setIssueDate(BAbsTime v) { set(issueDate, v, null); }
  public void setExpirationDate(BAbsTime v) { set(expirationDate, v, null); }
  public BRef getOwner() { return (BRef)get(owner); }
  public void setOwner(BRef v) { set(owner, v, null); }
  public String getCredential() { return getString(credential); }
  public void setCredential(String v) { setString(credential, v, null); }
  public String getFacilityCode() { return getString(facilityCode); }
  public void setFacilityCode(String v) { setString(facilityCode, v, null); }
  public BRef getWiegandFormat() { return (BRef)get(wiegandFormat); }
  public void setWiegandFormat(BRef v) { set(wiegandFormat, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }
  public BRef getTemplate() { return (BRef)get(template); }
  public void setTemplate(BRef v) { set(template, v, null); }

  /**
   * Sets and returns the badge id: the credential, after the facility code and '-' when the badge
   * has one. The badge's Wiegand format must exist.
   */
  public String calculateId(OrionSession session)
  {
    if (getWiegandFormat().getTarget(session) == null)
      throw new IllegalStateException("No Wiegand format for badge " + getCredential());
    String id = getFacilityCode().isEmpty() ? getCredential() : getFacilityCode() + "-" + getCredential();
    setBadgeId(id);
    return id;
  }

  /** The owning person, or null. */
  public BIOrionObject resolveOwner(OrionSession session) { return getOwner().getTarget(session); }

  /** The badge's join to an LDAP server, or null. */
  public BBadgeLdapServerJoin getBadgeLdapServerJoin(OrionSession session)
  {
    return (BBadgeLdapServerJoin)session.read(BBadgeLdapServerJoin.ORION_TYPE,
      new PropertyValue(BBadgeLdapServerJoin.badge, BRef.make(this)));
  }

  public String toDisplayString(Context cx) { return getBadgeId(); }

  /** Each insert, update and delete goes into the personnel change log. */
  protected void recordChanged(com.tridium.orion.OrionSession s, String change) { BPersonnelChange.log(s, this, change); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadge.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
