/*
 * Hx table view of access zones. Its rename button is swapped for one that first checks that every
 * grouped station is reachable. On a workstation, the add and rename buttons are removed instead.
 */
package com.norderio.entsecHx.access;

import com.tridium.nd.BNiagaraStation;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessZone;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.MappableRenameCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxAccessZonesView extends BHxAppTableView
{

////////////////////////////////////////////////////////////////
// BHxView Interface
////////////////////////////////////////////////////////////////

  public BHxAccessZonesView()
  {
    registerEvent(accessZoneRename = new AccessZoneRenameCommand(this));
  }
  public static final BHxAccessZonesView INSTANCE = new BHxAccessZonesView();
  /**
   * @return the Niagara type for BHxAccessZonesView
   */
  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAccessZonesView.class);
  SmartCommand accessZoneRename;
  public class AccessZoneRenameCommand extends MappableRenameCommand{
    public AccessZoneRenameCommand(BHxView view)
    {
      super(view);
    }
    
    /**
     * Pings each station in the zone's grouping. It throws IllegalStateException naming the first
     * station whose status is not ok, which stops the rename before it goes ahead. A null
     * component from the parent is returned as null.
     */
    public BComponent getComponent(HxOp op)
    {
      BAccessZone accessZone = (BAccessZone)super.getComponent(op);
      if (accessZone == null) return null;
      BNiagaraStation[] stations = accessZone.getGrouping();
      for(int i = 0; i < stations.length; i++)
      {
        stations[i].doPing();
        if(!stations[i].getStatus().isOk())
          throw new IllegalStateException("Cannot Rename because Grouped station is {down}: " + stations[i].getStationName());
      }
      return accessZone;
    }
  }
  
  /**
   * On non-workstations, the rename button is replaced in place through indexOf, so the button
   * order is kept.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array buttons = new Array(super.getButtonCommands(op));
    if (BEnterpriseSecurityService.isWorkstation())
    {
      buttons.remove(add);
      buttons.remove(rename);
    }
    else
      buttons.set(buttons.indexOf(rename), accessZoneRename);
    return (SmartCommand[])(buttons.trim());
  }
  
}
