/*
 * A view type whose static helper writes markup into another op's page instead of rendering a page
 * of its own.
 */
package com.norderio.entsecHx.photoID;

import com.norderio.entsec.photoID.BIPhotoIDClientDevice;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Wakes a client photo ID device: the page loads the device's view in a hidden frame. */
public class BHxPhotoIDWakeUpView
  extends BHxView
{
  public static final BHxPhotoIDWakeUpView INSTANCE = new BHxPhotoIDWakeUpView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPhotoIDWakeUpView.class);

  public static void wakeUp(BIPhotoIDClientDevice device, HxOp op)
    throws Exception
  {
    // The device must also be a BComponent or the cast fails; its slot path becomes a station ord,
    // which the op turns into the frame's URI.
    String uri = op.toUri(BOrd.make("station:|" + ((BComponent)device).getSlotPath()));
    op.getHtmlWriter().w("<iframe style='display:none' ").attr("src", uri).w("></iframe>");
  }
}
