/*
 * Field sheet subtype that adds only its own registered type and a shared INSTANCE, which
 * BHxManageHistoryExtGrouping returns as its field sheet.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BHxFieldSheet;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Grouping Field Sheet support
 */
public class BHxHistoryExtFieldSheet
  extends BHxFieldSheet
{
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHxHistoryExtFieldSheet.class);

  public static final BHxHistoryExtFieldSheet INSTANCE = new BHxHistoryExtFieldSheet();
}
