/*
 * Hx view that reuses the device-management view's page, with dynamic output, a shorter button bar
 * and, on a workstation, fewer properties. Both write and process mark the op dynamic before
 * handing off to the parent, and the page title comes from the inherited getViewPageTitle.
 */
package com.norderio.entsecHx.access;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BHxAccessControlSetupView extends BHxManageDevicesView
{

////////////////////////////////////////////////////////////////
// BHxView Interface
////////////////////////////////////////////////////////////////

  public BHxAccessControlSetupView() { }
  public static final BHxAccessControlSetupView INSTANCE = new BHxAccessControlSetupView();
  /**
   * @return the Niagara type for BHxAccessControlSetupView
   */
  public Type getType(){ return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAccessControlSetupView.class);
  /**
   * Write the contents of the view to HxOp.
   *
   * @param op write context
   */
  public void write(HxOp op) throws Exception
  {
    // The op is marked dynamic before the parent renders, and process does the same, so both
    // passes run in that mode.
    op.setDynamic();
    super.write(op);
  }
  public boolean process(HxOp op) throws Exception
  {
    op.setDynamic();
    return super.process(op);
  }
  
  public String getPageTitle(HxOp op) throws Exception
  {
    return getViewPageTitle(op);
  }
  
  /**
   * Copies the inherited buttons and drops every UpLevelCommand and ManageDevicesCommand. Walking
   * from the end keeps the indexes still to visit valid as items are removed; for example,
   * removing index 3 of 5 leaves indexes 0 to 2 unchanged.
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array arr = new Array(super.getButtonCommands(op));
    for(int i = arr.size() -1; i>=0; i--)
    {
      if(arr.get(i) instanceof UpLevelCommand || arr.get(i) instanceof ManageDevicesCommand)
        arr.remove(i);
    }
    return (SmartCommand[])arr.trim();
  }
  /**
   * When BEnterpriseSecurityService reports a workstation, the cache-status, Wiegand-format and
   * two PIN-duress names are dropped. Otherwise the parent's list passes through unchanged.
   */
  public String[] getProperties(HxOp op)
  {
    Array props = new Array(String.class);
    props.addAll(super.getProperties(op));
    if (BEnterpriseSecurityService.isWorkstation())
    {
      props.remove("cacheStatus");
      props.remove("displayUnknownWiegandFormats");
      props.remove("hasPinDuress");
      props.remove("pinDuressOffset");
    }
    return (String[])props.trim();
  }
  protected Lexicon lex = Lexicon.make(BHxAccessControlSetupView.class);
}
