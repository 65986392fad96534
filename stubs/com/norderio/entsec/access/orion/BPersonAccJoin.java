/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionType;
import com.norderio.entsec.threat.BThreatLevelEntry;

/** Gives a person an access right; keyed by the two refs. */
public class BPersonAccJoin extends BOrionObject
{
  public static final String[] KEY = { "person", "accessRight" };

  public static final Property person = newProperty(0, BRef.make(BTypeSpec.make("entsec:Person"), null), null);
  public static final Property accessRight = newProperty(0, BRef.make(BTypeSpec.make("entsec:AccessRight"), null), null);
  public static final Property startDate = newProperty(0, BAbsTime.NULL, null);
  public static final Property endDate = newProperty(0, BAbsTime.NULL, null);
  public static final Property assignedThreatLevel = newProperty(0, BThreatLevelEntry.DEFAULT, null);

  public BRef getPerson() { return (BRef)get(person); }
  public void setPerson(BRef v) { set(person, v, null); }
  public BRef getAccessRight() { return (BRef)get(accessRight); }
  public void setAccessRight(BRef v) { set(accessRight, v, null); }
  public BAbsTime getStartDate() { return (BAbsTime)get(startDate); }
  public void setStartDate(BAbsTime v) { set(startDate, v, null); }
  public BAbsTime getEndDate() { return (BAbsTime)get(endDate); }
  public void setEndDate(BAbsTime v) { set(endDate, v, null); }
  public BThreatLevelEntry getAssignedThreatLevel() { return (BThreatLevelEntry)get(assignedThreatLevel); }
  public void setAssignedThreatLevel(BThreatLevelEntry v) { set(assignedThreatLevel, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPersonAccJoin.class);
  public static final OrionType ORION_TYPE = OrionType.of(TYPE);
}
