/*
 * Hx table view of additional personnel data templates. It swaps the inherited summary button for
 * one whose subject first gains a database column property.
 */
package com.norderio.entsecHx.access;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.AccessControlConst;
import com.norderio.entsec.access.orion.BInfoTemplate;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.SummaryCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAdditionalPersonnelDataView extends BHxAppTableView implements AccessControlConst
{

////////////////////////////////////////////////////////////////
// BHxView Interface
////////////////////////////////////////////////////////////////

  public BHxAdditionalPersonnelDataView()
  {
    registerEvent(dataSummary = new DataSummaryCommand(this));
  }
  public static final BHxAdditionalPersonnelDataView INSTANCE = new BHxAdditionalPersonnelDataView();
  /**
   * @return the Niagara type for BHxAdditionalPersonnelDataView
   */
  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAdditionalPersonnelDataView.class);
  SmartCommand dataSummary;
  public class DataSummaryCommand extends SummaryCommand
  {

    public DataSummaryCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Casts the parent's subject to BInfoTemplate and calls addDatabaseColumnProperty on it before
     * returning it. A subject of another type throws ClassCastException.
     */
    public BObject getResolvedSubject(HxOp op) throws Exception
    { 
      BInfoTemplate infoTemplate = (BInfoTemplate)super.getResolvedSubject(op);
      infoTemplate.addDatabaseColumnProperty();
      return infoTemplate;
    }
  }
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array buttons = new Array(super.getButtonCommands(op));
    // The new command takes the summary button's position, so the button order stays the same.
    buttons.set(buttons.indexOf(summary), dataSummary);
    return (SmartCommand[])(buttons.trim());
  }

  
}
