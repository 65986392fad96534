/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;

/** An access right: the readers a person may pass, keyed by accessRightId. */
public class BAccessRight extends BOrionObject
{
  public static final Property accessRightId = newProperty(0, BUuid.DEFAULT, null);
  public static final Property accessRightName = newProperty(0, "", null);
  public static final Property acDescription = newProperty(0, "", null);
  public static final Property niagaraIntegrationID = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:NiagaraIntegrationID"));
  public static final Property tenant = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:Tenant"));

  public void setAccessRightId(BUuid v) { set(accessRightId, v, null); }
  public String getAccessRightName() { return getString(accessRightName); }
  public void setAccessRightName(String v) { setString(accessRightName, v, null); }
  public void setAcDescription(String v) { setString(acDescription, v, null); }
  public void setNiagaraIntegrationID(BRef v) { set(niagaraIntegrationID, v, null); }
  public BRef getTenant() { return (BRef)get(tenant); }
  public void setTenant(BRef v) { set(tenant, v, null); }

  public String toDisplayString(Context cx) { return getAccessRightName(); }

  /** The schedule that limits when the right opens its readers. */
  public static final Property schedule = newProperty(0, javax.baja.naming.BOrd.NULL, null);
  /** The threat level group whose level limits the right, how it limits it, and the level a new holder gets. */
  public static final Property threatLevelGroup = newProperty(0, BRef.NULL, BFacets.make("targetType", "entsec:ThreatLevelGroupRec"));
  public static final Property threatLevelOperation = newProperty(0, javax.baja.sys.BDynamicEnum.make(0,
    javax.baja.sys.BEnumRange.make(new int[] { 0, 1, 2 }, new String[] { "none", "atOrBelow", "atOrAbove" })), null);
  public static final Property defaultAssignedThreatLevel = newProperty(0, com.norderio.entsec.threat.BThreatLevelEntry.DEFAULT, null);

  /** Each insert, update and delete goes into the personnel change log. */
  protected void recordChanged(com.tridium.orion.OrionSession s, String change) { BPersonnelChange.log(s, this, change); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessRight.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
