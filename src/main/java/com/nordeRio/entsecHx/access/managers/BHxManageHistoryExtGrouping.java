/*
 * Device grouping that renders its members with the shared BHxHistoryExtFieldSheet whatever the
 * operation. Apart from that and its type, it defers to BHxManageDeviceGrouping, and its INSTANCE
 * is the shared one.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceGrouping;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Grouping Field Sheet support
 */
public class BHxManageHistoryExtGrouping
    extends BHxManageDeviceGrouping
{

  @Override
  public BHxFieldSheet getFieldSheet(HxOp op)
  {
    return BHxHistoryExtFieldSheet.INSTANCE;
  }

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHxManageHistoryExtGrouping.class);

  public static final BHxManageHistoryExtGrouping INSTANCE = new BHxManageHistoryExtGrouping();
}
