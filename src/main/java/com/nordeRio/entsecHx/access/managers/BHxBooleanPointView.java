/*
 * Manager view for a single boolean point that shapes its tabs, properties, buttons and extension
 * types by the network the point sits in. inNetwork walks from the op target up its parents to
 * tell access-network points from NRIO-network points and the rest. Each public method branches on
 * that answer and on whether the point is a BBooleanWritable. Grouping views are chosen per
 * extension type, and the point's facets are cached in the request session the first time tabs are
 * built. Rendering and form handling both mark the op dynamic before delegating.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.nrio.BNrioNetwork;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.nrio.commands.ModuleHyperlinkCommand;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.link.BHxKnobFE;
import com.norderio.entsecHx.securityUtilHx.link.BHxLinkFE;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceGrouping;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BHxBooleanPointView extends BHxManageDevicesView
{
   public static final BHxBooleanPointView INSTANCE = new BHxBooleanPointView();

   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BHxBooleanPointView.class);

   /**
    * Commands built and registered in the constructor; pointManagerLevel and
    * moduleHyperlinkCommand appear only for points in an NRIO network that is not inside an access
    * network.
    */
   SmartCommand manageAccessPoint;
   SmartCommand manualOverride;
   SmartCommand pointManagerLevel;
   SmartCommand moduleHyperlinkCommand;

   public BHxBooleanPointView()
   {
      registerEvent(manageAccessPoint = new ManageAccessPointCommand(this));
      registerEvent(manualOverride = new BooleanManualOverride(this));
      registerEvent(pointManagerLevel = new UpLevelCommand.GenericLevelCommand(this, BPointDeviceExt.TYPE));
      registerEvent(moduleHyperlinkCommand = new ModuleHyperlinkCommand(this));
   }

   @Override
   public BHxManageDeviceGrouping getGroupingView(BTypeSpec spec, HxOp op) throws Exception
   {
      // Alarm and history extensions, subtypes included, get dedicated grouping views; other types
      // use the inherited choice.
      if (spec.getResolvedType().is(BAlarmSourceExt.TYPE))
         return BHxManageAlarmExtGrouping.INSTANCE;
      if (spec.getResolvedType().is(BHistoryExt.TYPE))
         return BHxManageHistoryExtGrouping.INSTANCE;
      return super.getGroupingView(spec, op);
   }

   @Override
   public Tab[] getTabs(HxOp op) throws Exception
   {
      BComponent component = op.getComponent();
      // The key joins the text facets with the component's handle ord, so each point has its own
      // entry; once stored, the entry is not refreshed on later requests in the same session. The
      // cast requires the component to be a BControlPoint.
      if (op.getRequest().getSession().getAttribute("facets" + component.getHandleOrd()) == null)
      {
         BFacets facets = ((BControlPoint)component).getFacets();
         op.getRequest().getSession().setAttribute("facets" + component.getHandleOrd(), facets);
      }

      BLinkTemplate template = new BLinkTemplate(BBooleanSchedule.TYPE, BBooleanSchedule.out, BBooleanWritable.in16);
      Tab activeScheduleTab = new Tab(BHxLinkFE.INSTANCE, "Active Schedule", op.make("activeSchedule", template, null), op);

      template = new BLinkTemplate(BBooleanWritable.TYPE, BBooleanWritable.out, BBooleanWritable.in16);
      // Both knob tabs are built on every call, though at most one is used: the writable variant
      // links from BBooleanWritable.out, the other from BBooleanPoint.out, and both link into
      // in16.
      Tab knobsTabBw = new Tab(BHxKnobFE.INSTANCE, getLexicon().getText("knobsTabTitle"), op.make("knobs", template, null), op);

      template = new BLinkTemplate(BBooleanWritable.TYPE, BBooleanPoint.out, BBooleanWritable.in16);
      Tab knobsTabBp = new Tab(BHxKnobFE.INSTANCE, getLexicon().getText("knobsTabTitle"), op.make("knobs", template, null), op);

      Tab[] wrappedTabs = super.getTabs(op);
      Array tabs = new Array(wrappedTabs);
      // Active Schedule is offered for writables in any network, while the knobs and links below
      // are skipped in an access network.
      if(op.getComponent().getType().is(BBooleanWritable.TYPE))
         tabs.add(activeScheduleTab);

      if (!inNetwork(BAccessNetwork.TYPE, op))
      {
         // knobs go at the end of the tab list
         tabs.add(op.getComponent().getType().is(BBooleanWritable.TYPE) ? knobsTabBw : knobsTabBp);

         template = new BLinkTemplate(BBooleanPoint.TYPE, BBooleanPoint.out, BBooleanWritable.in16);
         Tab linksTab = new Tab(BHxLinkFE.INSTANCE, getLexicon().getText("linksTabTitle"), op.make("links", template, null), op);
         // Built for every point outside an access network but added only for writables, so a
         // writable under an NRIO network gets the inherited tabs, Active Schedule, the writable
         // knobs tab and Links, while a plain boolean point in an access network gets only the
         // inherited tabs.
         if(component.getType().is(BBooleanWritable.TYPE)) {
            tabs.add(linksTab);
         }
      }
      return (Tab[])tabs.trim();
   }


   @Override
   public String[] getProperties(HxOp op)
   {
      // Outside an access network no properties are listed at all.
      if(!inNetwork(BAccessNetwork.TYPE, op))
         return new String[0];
      return super.getProperties(op);
   }

   @Override
   public void write(HxOp op) throws Exception
   {
      op.setDynamic();
      super.write(op);
   }

   @Override
   public boolean process(HxOp op) throws Exception
   {
      op.setDynamic();
      return super.process(op);
   }

   @Override
   public SmartCommand[] getButtonCommands(HxOp op)
   {
      // Writables add manualOverride to each set. The access network is tested first, so a point
      // with both network types among its ancestors gets the access set; NRIO points swap upLevel
      // for pointManagerLevel and add moduleHyperlinkCommand.
      if (op.getComponent().getType().is(BBooleanWritable.TYPE))
      {
         if (inNetwork(BAccessNetwork.TYPE, op))
         {
            return new SmartCommand[]{save, manageAccessPoint, upLevel, manualOverride};
         }
         else if (inNetwork(BNrioNetwork.TYPE, op))
         {
            return new SmartCommand[]{save, manageAccessPoint, pointManagerLevel, manualOverride, moduleHyperlinkCommand};
         }
         else
         {
            return new SmartCommand[]{save, manageAccessPoint, upLevel, manualOverride};
         }
      }

      if (inNetwork(BAccessNetwork.TYPE, op))
      {
         return new SmartCommand[]{save, manageAccessPoint, upLevel};
      }
      else if (inNetwork(BNrioNetwork.TYPE, op))
      {
         return new SmartCommand[]{save, manageAccessPoint, pointManagerLevel, moduleHyperlinkCommand};
      }
      else
      {
         return new SmartCommand[]{save, manageAccessPoint, upLevel};
      }
   }

   @Override
   public String[] getDevices(HxOp op)
   {
      // Type specs for the extensions the table manages: access alarm relays and access alarm
      // source extensions inside an access network, standard alarm and history extensions
      // everywhere else.
      if (inNetwork(BAccessNetwork.TYPE, op))
      {
         return new String[]{"accessDriver:AccessAlarmRelay", "accessDriver:AccessAlarmSourceExt"};
      }
      return new String[]{"alarm:AlarmSourceExt", "history:HistoryExt"};
   }

   /**
    * Is the op.component in a network.
    *
    * @param type The type of network
    * @return true if the op's target or one of its ancestors is of the given type
    */
   private boolean inNetwork(Type type, HxOp op)
   {
      // The walk starts at the target itself, so a target of the given type counts, and it returns
      // false once it passes the root.
      BComplex parent = op.get().asComplex();

      while (!parent.getType().is(type))
      {
         parent = parent.getParent();
         if (parent == null)
         {
            return false;
         }
      }
      return true;
   }
}
