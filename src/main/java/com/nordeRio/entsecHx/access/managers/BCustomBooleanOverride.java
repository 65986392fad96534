/*
 * Boolean override whose value slot reports the facets given at construction in place of the
 * inherited ones; when those facets are null, every slot falls back to the parent's facets.
 */
package com.norderio.entsecHx.access.managers;

import javax.baja.control.util.BBooleanOverride;
import javax.baja.sys.BFacets;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCustomBooleanOverride extends BBooleanOverride {

  public static final Type TYPE = Sys.loadType(BCustomBooleanOverride.class);

  @Override
  public Type getType() {
    return TYPE;
  }

  private BFacets customFacets;

  public BCustomBooleanOverride() {
    // Construction without facets always fails here.
    throw new IllegalStateException();
  }

  public BCustomBooleanOverride(BFacets customFacets) {
    this.customFacets = customFacets;
  }

  @Override
  public BFacets getSlotFacets(Slot slot) {
    if (slot.equals(value) && customFacets != null) {
      return customFacets;
    }

    return super.getSlotFacets(slot);
  }
}
