/*
 * A query table view that serves as the assigned half of an assignment editor: it registers an
 * assignment-mode toggle and an Unassign command tied to it, pages ten rows at a time, scopes row
 * ids and lets BHxAssignmentFE rewrite its contents. The parent editor's unassign mode decides
 * both isEnabled and the page title.
 */
package com.norderio.entsecHx.securityUtilHx.link;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.fieldeditors.BHxAssignmentFE;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * The assigned side of an assignment editor whose tables are queries: Unassign, the row's
 * hyperlink and the assignment mode; enabled unless the editor is in unassign mode.
 */
public class BHxQueryTableAssignedView
  extends BHxQueryTableView
{
  public static final BHxQueryTableAssignedView INSTANCE = new BHxQueryTableAssignedView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxQueryTableAssignedView.class);

  protected ToggleCommand assignmentMode;
  protected SmartCommand unassign;

  public BHxQueryTableAssignedView()
  {
    // Unassign takes the toggle, so the toggle is created and registered first.
    registerEvent(assignmentMode = new BHxAssignmentFE.AssignmentMode(this));
    registerEvent(unassign = new BHxAssignmentFE.Unassign(this, assignmentMode));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { unassign, hyperlinkCommand, filterCommand, exportCommand, assignmentMode };
  }

  /**
   * The title reads "assigned" while enabled and "newlyAssigned" in unassign mode, both texts from
   * the entsecHx lexicon.
   */
  @Override
  public String getPageTitle(HxOp op) { return LEX.getText(isEnabled(op) ? "assigned" : "newlyAssigned"); }

  @Override
  public boolean scopeRowIds(HxOp op) { return true; }

  @Override
  public boolean isEnabled(HxOp op)
  {
    // The parent op locates the enclosing assignment editor, whose unassign mode turns this side
    // off.
    HxOp parentOp = BHxAssignmentFE.getParentOp(op);
    return !BHxAssignmentFE.getHxAssignmentFE(parentOp).isUnassignMode(parentOp);
  }

  @Override
  public int minimumPageSize(HxOp op) { return 10; }

  @Override
  public int defaultPageSize(HxOp op) { return 10; }

  @Override
  public TableContents updateContents(TableContents contents, HxOp op)
    throws Exception
  {
    // The contents go to BHxAssignmentFE.updateContents, which decides the rows that are shown.
    return BHxAssignmentFE.updateContents(contents, op);
  }

  static final Lexicon LEX = Lexicon.make("entsecHx");
}
