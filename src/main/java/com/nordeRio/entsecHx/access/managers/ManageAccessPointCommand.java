package com.norderio.entsecHx.access.managers;

import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

/** The device manager of a point page: adds, deletes, cuts and pastes the point's extensions. */
public class ManageAccessPointCommand
  extends ManageDevicesCommand
{
  public ManageAccessPointCommand(BHxView view) { super(view); }

  @Override
  public String getDisplayName(HxOp op) { return lex.getText("manageAccessPoint"); }
}
