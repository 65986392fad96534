package com.norderio.entsecHx.securityUtilHx.link;

import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The link editor seen from the link's source: the edited component's source slot linked to
 * the target slot of station components of the template's type.
 */
public class BHxKnobFE
  extends BHxLinkFE
{
  public static final BHxKnobFE INSTANCE = new BHxKnobFE();

  @Override
  public BLink getLink(BComponent other, HxOp op)
  {
    BLinkTemplate t = (BLinkTemplate)op.get();
    BLink[] links = other.getLinks(t.getTargetSlot());
    for (int i = 0; i < links.length; i++)
      if (links[i].getSourceComponent() == getComponent(op) && links[i].getSourceSlotName().equals(t.getSourceSlot().getName())) return links[i];
    return null;
  }

  @Override
  public void saveNewlyAssigned(String slotPathOrd, HxOp op)
  {
    BLinkTemplate t = (BLinkTemplate)op.get();
    BComponent other = (BComponent)BOrd.make("station:|" + slotPathOrd).get();
    if (getLink(other, op) == null) other.linkTo(getComponent(op), t.getSourceSlot(), t.getTargetSlot());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxKnobFE.class);
}
