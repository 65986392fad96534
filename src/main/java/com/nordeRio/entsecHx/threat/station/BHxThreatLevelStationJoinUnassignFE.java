package com.norderio.entsecHx.threat.station;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.link.BHxQueryTableUnassignedView;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxThreatLevelStationJoinUnassignFE is an extension of the BHxQueryTableUnassignedView class which provides a basic
 * visual representation to a user of the station objects
 * that are not currently assigned to a particular threat level group. 
 *
 */
public class BHxThreatLevelStationJoinUnassignFE
  extends BHxQueryTableUnassignedView
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

/**
 * Default constructor.
 */
public BHxThreatLevelStationJoinUnassignFE()
{
  // Reuses the station hyperlink from the assigned view, so both sides of the dual list open
  // stations the same way.
  registerEvent(intrusionHyperlink = new BHxThreatLevelStationJoinAssignFE.IntrusionHyperlink(this));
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
  
  // As in the assigned view, HyperlinkCommand entries are replaced in place by the station
  // hyperlink.
  Array buttons = new Array(super.getButtonCommands(op));

  for (int i = 0; i<buttons.size(); i++)
  {
    if (buttons.get(i) instanceof BHxQueryTableView.HyperlinkCommand)
    { 
      buttons.set(i, intrusionHyperlink);
    }  
  }
  // The cast depends on trim() keeping the SmartCommand[] component type.
  return (SmartCommand[])buttons.trim();
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

private SmartCommand intrusionHyperlink;

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BHxThreatLevelStationJoinUnassignFE.class);
  
  /**
   * Shared instance returned by BHxThreatLevelStationJoinFE.getUnassignedView.
   */
  public static final BHxThreatLevelStationJoinUnassignFE INSTANCE = new BHxThreatLevelStationJoinUnassignFE();
}
