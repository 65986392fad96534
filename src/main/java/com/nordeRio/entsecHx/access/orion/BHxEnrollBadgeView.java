package com.norderio.entsecHx.access.orion;

import com.norderio.entsecHx.orionToolsHx.BHxAddAppView;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Enrolls one badge: the badge's sheet, saved as a new badge. */
public class BHxEnrollBadgeView
  extends BHxAddAppView
{
  public static final BHxEnrollBadgeView INSTANCE = new BHxEnrollBadgeView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxEnrollBadgeView.class);
}
