/*
 * Shows the unassigned side of an assignment editor as a query table, with Assign, hyperlink,
 * filter and export buttons. Whether it is enabled, and so its title, follows the unassign mode of
 * the assignment field editor found on the parent op. Contents handed to updateContents are passed
 * on to BHxAssignmentFE.updateContents.
 */
package com.norderio.entsecHx.securityUtilHx.link;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The unassigned side of an assignment editor whose tables are queries: Assign and the row's
 * hyperlink; enabled only in unassign mode.
 */
public class BHxQueryTableUnassignedView
  extends BHxQueryTableView
{
  public static final BHxQueryTableUnassignedView INSTANCE = new BHxQueryTableUnassignedView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxQueryTableUnassignedView.class);

  protected SmartCommand assign;

  public BHxQueryTableUnassignedView()
  {
    // The superclass constructor has already registered the base commands, so Assign is added
    // beside them.
    registerEvent(assign = new BHxAssignmentFE.Assign(this));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Add, delete, columns, refresh and report from the base view are left off this side.
    return new SmartCommand[] { assign, hyperlinkCommand, filterCommand, exportCommand };
  }

  @Override
  public String getPageTitle(HxOp op) { return BHxQueryTableAssignedView.LEX.getText(isEnabled(op) ? "unassigned" : "newlyUnassigned"); }

  @Override
  public boolean scopeRowIds(HxOp op) { return true; }

  @Override
  public boolean isEnabled(HxOp op)
  {
    // The editor and its mode are both looked up with the parent op, not with this table's op.
    HxOp parentOp = BHxAssignmentFE.getParentOp(op);
    return BHxAssignmentFE.getHxAssignmentFE(parentOp).isUnassignMode(parentOp);
  }

  @Override
  public int minimumPageSize(HxOp op) { return 10; }

  @Override
  public int defaultPageSize(HxOp op) { return 10; }

  @Override
  public TableContents updateContents(TableContents contents, HxOp op)
    throws Exception
  {
    return BHxAssignmentFE.updateContents(contents, op);
  }
}
