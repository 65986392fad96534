/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.access.orion;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The state of a badge; the tags are lower case. */
public final class BBadgeStatus extends BFrozenEnum
{
  public static final BBadgeStatus active = new BBadgeStatus(0);
  public static final BBadgeStatus inactive = new BBadgeStatus(1);
  public static final BBadgeStatus lost = new BBadgeStatus(2);
  public static final BBadgeStatus stolen = new BBadgeStatus(3);

  public static final BBadgeStatus DEFAULT = active;

  private BBadgeStatus(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBadgeStatus.class);
}
