package com.norderio.entsecHx.threat.station;

import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.RedirectCommand;
import com.norderio.entsecHx.securityUtilHx.link.BHxQueryTableAssignedView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxThreatLevelStationJoinAssignFE is an extension of the BHxQueryTableAssignedView class which provides a basic
 * visual representation to a user of the station objects
 * that are currently assigned to a particular threat level group. The assigned
 * objects can be managed by moving them to the unassigned
 * side of the dual list box.
 *
 */
public class BHxThreatLevelStationJoinAssignFE
  extends BHxQueryTableAssignedView
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

/**
 * Default constructor.
 */
public BHxThreatLevelStationJoinAssignFE()
{
  // The command must be registered as an event on this view so that the client can invoke it. The
  // same instance is then handed out by getButtonCommands.
  registerEvent(intrusionHyperlink = new IntrusionHyperlink(this));
}

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

/**
 * Get the set of buttons for this view, with the hyperlink command
 * replaced by the station hyperlink.
 *
 * @return an array of buttons for this view
 */
@Override
public SmartCommand[] getButtonCommands(HxOp op)
{
  
  // Starts from the parent's buttons. Every HyperlinkCommand is swapped for the station hyperlink,
  // and the count and order of the buttons stay the same.
  Array buttons = new Array(super.getButtonCommands(op));

  for (int i = 0; i<buttons.size(); i++)
  {
    if (buttons.get(i) instanceof BHxQueryTableView.HyperlinkCommand)
    { 
      buttons.set(i, intrusionHyperlink);
    }  
  }
  // The cast relies on trim() returning an array of the same component type as the SmartCommand[]
  // the Array was built from.
  return (SmartCommand[])buttons.trim();
}

////////////////////////////////////////////////////////////////
// Nested Classes
////////////////////////////////////////////////////////////////

public static class IntrusionHyperlink extends RedirectCommand
{
  
  /**
   * Shared by the assigned and unassigned views, and each view builds its own instance.
   */
  public IntrusionHyperlink(BHxView view) 
  { 
    super(view); 
  }
  
  /**
   * Marks this command as the view's default action.
   */
  @Override
  public boolean isDefaultAction() { return true; }  

  // Resolves the station of the first selected row
  public BNiagaraStation getNiagaraStation(HxOp op)
  {
    // Assumes at least one row is selected. Only the first selected row is used.
    String[] selectionList = SmartCommand.getSelectionList(op);
    String rowId = selectionList[0];
    // Scoped row ids carry a prefix before '~', and only the segment after the first '~' is kept.
    // For example, "a~b" gives "b".
    if(((BHxSmartTableView)getView()).scopeRowIds(op))
      rowId = TextUtil.split(rowId, '~')[1];
    
    // The remaining row id is resolved relative to the station root.
    BOrd ord = BOrd.make("station:|" + rowId);
    return (BNiagaraStation)ord.get();
  }
  
  @Override
  public String getPath(HxOp op)
  {
    // Uses the component two base-ord levels up from the op, which is not the selected row, and
    // links to it by its slot path.
    String path = op.getBaseOrdTarget().getBaseOrdTarget().get().asComponent().getSlotPathOrd().toString();
    return "/ord?station:|" + path;
  }
  
  @Override
  public String getStationName(HxOp op)
  {
    // getStationName and getHostName both fail if the resolved object is not a BNiagaraStation.
    BNiagaraStation niagaraStation = getNiagaraStation(op);
    return niagaraStation.getName();

  }
  
  @Override
  public String getHostName(HxOp op)
  {
    BNiagaraStation niagaraStation = getNiagaraStation(op);
    return niagaraStation.getRemoteHost().getHostname();
  }
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

public static final BHxThreatLevelStationJoinAssignFE INSTANCE = new BHxThreatLevelStationJoinAssignFE();

private SmartCommand intrusionHyperlink;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHxThreatLevelStationJoinAssignFE.class);
  
}
