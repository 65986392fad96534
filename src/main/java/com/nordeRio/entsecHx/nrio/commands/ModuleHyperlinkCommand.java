/*
 * Redirects from a point to the page of the NRIO device above it, by walking up the parent chain
 * from the op's component.
 */
package com.norderio.entsecHx.nrio.commands;

import com.tridium.nrio.BNrioDevice;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;

/** Goes to the page of the NRIO module that holds the point. */
public class ModuleHyperlinkCommand
  extends SmartCommand
{
  public ModuleHyperlinkCommand(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("moduleHyperlink"); }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    // The op's component counts too if it is itself a device. When no ancestor is a BNrioDevice,
    // the walk ends at null and no redirect is sent.
    BComplex c = op.getComponent();
    while (c != null && !(c instanceof BNrioDevice)) c = c.getParent();
    // The ord is built from the device's slot path under station:, so the redirect lands on the
    // device itself.
    if (c != null) redirect(op, BOrd.make("station:|" + c.asComponent().getSlotPathOrd()));
  }
}
