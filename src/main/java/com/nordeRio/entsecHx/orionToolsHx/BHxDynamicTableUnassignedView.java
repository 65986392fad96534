package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * HxView that shows the unassigned references for the appropriate
 * join table, with buttons to assign them.
 */

public class BHxDynamicTableUnassignedView
  extends BHxDynamicTableView
{
  /**
   * Shared instance used when this view is placed in a tab.
   */
  public static final BHxDynamicTableUnassignedView INSTANCE = new BHxDynamicTableUnassignedView();

//------------------------------------------------------------------------
// Type
//------------------------------------------------------------------------

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDynamicTableUnassignedView.class);


  /**
   * Table command
   */
  protected SmartCommand assign;
  protected SmartCommand summary;

  /**
   * Constructor.
   */
  public BHxDynamicTableUnassignedView()
  {
    registerEvent(assign = new BHxAssignmentFE.Assign(this));
    registerEvent(summary = new SummaryCommand(this));
  }

@Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] {assign, summary, hyperlinkCommand, filterCommand, exportCommand};
  }

  /**
   * Obtain the Title of the View.
   */
  @Override
public String getPageTitle(HxOp op)
  {
    // Outside unassign mode the title is "newlyUnassigned".
    if (isEnabled(op))
    {
      return lex.getText("unassigned");
    }
    return lex.getText("newlyUnassigned");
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
   * Enabled only while the assignment field editor is in unassign mode.
   */
  @Override
public boolean isEnabled(HxOp op)
  {
    // Enabled only while the assigned view is disabled, as both read the same unassign-mode flag.
    HxOp parentOp = BHxAssignmentFE.getParentOp(op);
    return BHxAssignmentFE.getHxAssignmentFE(parentOp).isUnassignMode(parentOp);
  }

  /**
   * Update Table Contents.
   */
public TableContents updateContents(TableContents contents, HxOp op)
    throws Exception
  {
    // Same row update as the assigned view.
    return BHxAssignmentFE.updateContents(contents, op);
  }
}
