/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil.ui.link;

import javax.baja.sys.BObject;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The kind of link a link editor edits: from sourceSlot of a sourceType component to targetSlot. */
public class BLinkTemplate extends BObject
{
  public BLinkTemplate(Type sourceType, Slot sourceSlot, Slot targetSlot)
  {
    this.sourceType = sourceType;
    this.sourceSlot = sourceSlot;
    this.targetSlot = targetSlot;
  }

  public Type getSourceType() { return sourceType; }

  public Slot getSourceSlot() { return sourceSlot; }

  public Slot getTargetSlot() { return targetSlot; }

  private final Type sourceType;
  private final Slot sourceSlot;
  private final Slot targetSlot;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinkTemplate.class);
}
