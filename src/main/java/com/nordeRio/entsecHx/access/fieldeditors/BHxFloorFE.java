package com.norderio.entsecHx.access.fieldeditors;

import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessFloor;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxSmartScheduleLinkFE;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits a floor's schedule input (the op's value; the floor is the parent op's target): its
 * present state and the schedule linked to it.
 */
public class BHxFloorFE
  extends BHxFieldEditor
{
  public static final BHxFloorFE INSTANCE = new BHxFloorFE();

  /** The tab of the floor's schedule link. */
  public Tab getScheduleLinkTab(HxOp op)
  {
    BComponent floor = (BComponent)op.getBaseOrdTarget().get();
    return new Tab(BHxSmartScheduleLinkFE.INSTANCE, op.make("link", floor, BFacets.make("slot", BAccessFloor.schedule.getName())), op);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    op.getHtmlWriter().w("<span class='state'>").safe(((BBoolean)op.get()).toString(op)).w("</span> ");
    getScheduleLinkTab(op).write();
  }

  /** Saves the schedule link; the value as it was. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    getScheduleLinkTab(op).save();
    return op.get();
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFloorFE.class);
}
