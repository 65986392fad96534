/*
 * Manager view for a boolean writable that appends Active Schedule and Links tabs to the inherited
 * ones and picks buttons and extension types by network. The two private checks walk from the op
 * target up its parents. isInNrioNetwork first rules out an access network, so the two answers are
 * never both true. Rendering and form handling mark the op dynamic before delegating.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.nrio.BNrioNetwork;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxBooleanWritableView extends BHxManageDevicesView
{
   public static final BHxBooleanWritableView INSTANCE = new BHxBooleanWritableView();

   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHxBooleanWritableView.class);

   SmartCommand manualOverride;
   SmartCommand manageAccessPoint;

   public BHxBooleanWritableView()
   {
      registerEvent(manualOverride = new BooleanManualOverride(this));
      registerEvent(manageAccessPoint = new ManageAccessPointCommand(this));
   }

   @Override
   public void write(HxOp op) throws Exception {
      op.setDynamic();
      super.write(op);
   }
   @Override
   public boolean process(HxOp op) throws Exception {
      op.setDynamic();
      return super.process(op);
   }

   @Override
   public Tab[] getTabs(HxOp op) throws Exception
   {
      BLinkTemplate template = new BLinkTemplate(BBooleanSchedule.TYPE, BBooleanSchedule.out, BBooleanWritable.in16);
      Tab activeScheduleTab = new Tab(BHxLinkFE.INSTANCE, "Active Schedule", op.make("activeSchedule", template, null), op);
      template = new BLinkTemplate(BBooleanPoint.TYPE, BBooleanPoint.out, BBooleanWritable.in16);
      Tab linksTab = new Tab(BHxLinkFE.INSTANCE, "Links", op.make("links", template, null));
      Tab[] wrappedTabs = super.getTabs(op);
      Array tabs = new Array(wrappedTabs);
      // Both tabs are appended on every call, after the inherited tabs and in this order.
      tabs.add(activeScheduleTab);
      tabs.add(linksTab);

      return (Tab[]) tabs.trim();
   }

   @Override
   public SmartCommand[] getButtonCommands(HxOp op)
   {
      // Points in either network get a fixed set; elsewhere the inherited buttons are kept,
      // manualOverride is appended and the inherited manageDevices command is removed.
      if (isInAccessNetwork(op) || isInNrioNetwork(op))
         return new SmartCommand[] {save, manageAccessPoint, upLevel, manualOverride};

      Array superCommands = new Array(super.getButtonCommands(op));
      superCommands.add(manualOverride);
      superCommands.remove(manageDevices);
      return (SmartCommand[]) superCommands.trim();
   }

   @Override
   public String[] getDevices(HxOp op)
   {
      // Access is checked first; NRIO points get only the standard alarm extension, and all others
      // fall back to the inherited list.
      if (isInAccessNetwork(op))
         return new String[]{"accessDriver:AccessAlarmRelay", "accessDriver:AccessAlarmSourceExt"};
      if (isInNrioNetwork(op))
         return new String[]{"alarm:AlarmSourceExt"};

      return super.getDevices(op);
   }

   private boolean isInAccessNetwork(HxOp op)
   {
      BComplex parent = op.get().asComplex();

      // Tests the instances with instanceof rather than a type check, and the target itself counts
      // as a match.
      while (!(parent instanceof BAccessNetwork))
      {
         parent = parent.getParent();
         if (parent == null)
            return false;
      }
      return true;
   }

   private boolean isInNrioNetwork(HxOp op)
   {
      if (isInAccessNetwork(op)) // check that the net is not above the NRIO net
         return false;

      BComplex parent = op.get().asComplex();

      while (!(parent instanceof BNrioNetwork))
      {
         parent = parent.getParent();
         if (parent == null)
            return false;
      }
      return true;
   }
}
