package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is an HxView that shows you all of the assigned references
 * for the appropriate join table. In addition it outfits the table
 * with appropriate buttons.
 */

public class BHxDynamicTableAssignedView
  extends BHxDynamicTableView
{
  /**
   * Shared instance used when this view is placed in a tab.
   */
  public static final BHxDynamicTableAssignedView INSTANCE = new BHxDynamicTableAssignedView();

//------------------------------------------------------------------------
// Type
//------------------------------------------------------------------------

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDynamicTableAssignedView.class);


  /**
   * Table command
   */
  protected ToggleCommand assignmentMode;
  protected SmartCommand unassign;
  protected SmartCommand summary;

  /**
   * Constructor.
   */
  public BHxDynamicTableAssignedView()
  {
    // assignmentMode must exist before Unassign is built, since Unassign takes it as an argument.
    registerEvent(summary = new SummaryCommand(this));
    registerEvent(assignmentMode = new BHxAssignmentFE.AssignmentMode(this));
    registerEvent(unassign = new BHxAssignmentFE.Unassign(this, assignmentMode));
  }

@Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] {unassign, summary, hyperlinkCommand, filterCommand, exportCommand, assignmentMode};
  }

  /**
   * Obtain the Title of the View.
   */
  @Override
public String getPageTitle(HxOp op)
  {
    // While the field editor is in unassign mode, the title switches to "newlyAssigned".
    if (isEnabled(op))
    {
      return lex.getText("assigned");
    }
    return lex.getText("newlyAssigned");
  }

  /**
   * Indicate if HxOp Scopes RowIds
   */
  @Override
public boolean scopeRowIds(HxOp op)
  {
    return true;
  }

  /**
   * Enabled unless the assignment field editor is in unassign mode.
   */
  @Override
public boolean isEnabled(HxOp op)
  {
    // Exactly the opposite of the unassigned view's isEnabled, so only one of the two tables is
    // enabled at a time.
    HxOp parentOp = BHxAssignmentFE.getParentOp(op);
    return !BHxAssignmentFE.getHxAssignmentFE(parentOp).isUnassignMode(parentOp);
  }

  /**
   * Indicates minimum page size
   */
public int minimumPageSize(HxOp op)
  {
    // Both page sizes are 10 rows, so the default is also the minimum.
    return 10;
  }

  /**
   * Indicates default page size
   */
public int defaultPageSize(HxOp op)
  {
    return 10;
  }


  /**
   * Update Table Contents.
   */
public TableContents updateContents(TableContents contents, HxOp op)
    throws Exception
  {
    // Shares the row update with the unassigned view, so both tables filter the same way.
    return BHxAssignmentFE.updateContents(contents, op);
  }

}
