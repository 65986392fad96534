/*
 * Device manager view for burglar panels that keeps the inherited behavior but drops every
 * manage-devices command from the button bar, and marks the op dynamic before rendering or
 * processing.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxBurglarPanelView extends BHxManageDevicesView
{
   public Type getType() 
   {
   	return TYPE; 
   }
   public static final Type TYPE = Sys.loadType(BHxBurglarPanelView.class);
   /**
    * Declared after TYPE, so TYPE is already loaded when the singleton is built.
    */
   public static final BHxBurglarPanelView INSTANCE = new BHxBurglarPanelView();

   public void write(HxOp op) throws Exception {
      op.setDynamic();

      super.write(op);
   }

   public boolean process(HxOp op) throws Exception {
      op.setDynamic();

      return super.process(op);
   }

   @Override
   public SmartCommand[] getButtonCommands(HxOp op)
   {
      Array arr = new Array(super.getButtonCommands(op));
      // get rid of the ManageDevicesCommand
      for (int n = arr.size() - 1; n >= 0; n--)
      {
         // Walking from the end keeps unvisited indices valid after each removal, so adjacent
         // matches are all removed.
         if (arr.get(n) instanceof ManageDevicesCommand)
            arr.remove(n);
      }
      return (SmartCommand[]) arr.trim();
   }
}
