/*
 * Device manager view for access devices that lists the points folder of an NRIO device rather
 * than the device itself, and adapts the inherited manager to licensing. Its own manage-devices
 * command replaces the inherited one in the button bar. With it, adding a burglar panel requires
 * the intrusion license, and pasting a cut validation reader yields a warning text. Tabs are
 * renamed or hidden on each request, and Elevators and Burglar Panels are dropped when their
 * features are unlicensed. Both rendering and form handling mark the op dynamic before delegating.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.nrio.BNrioDevice;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BBurglarPanel;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceHyperlinks;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import java.util.ListIterator;
import java.util.logging.Logger;

import javax.baja.control.BBooleanPoint;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.license.Feature;
import javax.baja.license.LicenseManager;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public class BHxAccessDeviceView extends BHxManageDevicesView
{
   /**
    * Created and registered once in the constructor; getButtonCommands swaps it in for every
    * inherited ManageDevicesCommand.
    */
   SmartCommand accessDeviceManageDevicesCommand;

   /**
    * The singleton instance of the view
    */
   public final static BHxAccessDeviceView INSTANCE = new BHxAccessDeviceView();

   public BHxAccessDeviceView()
   {
      registerEvent(accessDeviceManageDevicesCommand = new AccessDeviceManageDevicesCommand(this));
   }

   /**
    * Lists the points under the nrio module instead of the module itself.
    */
   @Override
   public BComponent getContainer(OrdTarget ord) {
      // The cast assumes the target resolves to an NRIO device, and any other container throws
      // ClassCastException; the table then lists the device's child named points.
      BNrioDevice device = (BNrioDevice) super.getContainer(ord);
      return (BComponent) device.get("points");

   }

   public class AccessDeviceManageDevicesCommand extends ManageDevicesCommand
   {
      public AccessDeviceManageDevicesCommand(BHxView view)
      {
         super(view);
      }

      @Override
      public void checkAdd(BValue  toAdd, HxOp op)
      {
         // Only burglar panels are gated; any other type is accepted with no check, since this
         // override does not call the inherited one.
         if (toAdd.getType().is(BBurglarPanel.TYPE))
         {
            try
            {
               LicenseManager licenseManager = Sys.getLicenseManager();
               licenseManager.checkFeature("tridium", "intrusion");
            }
            catch (Exception e)
            {
               // Any exception from the license check, whatever its cause, is logged and replaced
               // by an IllegalStateException carrying the same message.
               Logger.getLogger("entsecHx").severe("Feature \"intrusion\" is not licensed");
               throw new IllegalStateException("Feature \"intrusion\" is not licensed");
            }
         }
      }

      /**
       * If trying to cut/paste  Validation Reader to General point device, return warning text.
       *
       * @param container component being cut
       * @return The warning text. null if no warning to return.
       */
      @Override
      public String getPasteWarningFromCut(BComplex container, HxOp op)
      {
         String pasteWarning = null;
         if (container instanceof BAccessReader)
         {
            BAccessReader pointDevice = (BAccessReader) container;
            // Only readers flagged as validation readers warn; the lexicon text gets the reader's
            // display path as its single argument.
            if (pointDevice.isValidationReader())
            {
               String displayPath = container.asComponent().toDisplayPathString(op);
               pasteWarning = lex.getText("confirmValidationToGeneral", new Object[]{displayPath});
            }
         }
         return pasteWarning;
      }

   }

   @Override
   public Type getType()  { return TYPE; }
   public static final Type TYPE = Sys.loadType(BHxAccessDeviceView.class);

   /**
    * Add hyperlink view based on what is needed for links
    * @param typeSpec The point's or device's type spec
    * @param op HxOp object
    * @return Correct Hyperlink instance
    * @throws Exception
    */
   @Override
   public BHxManageDeviceHyperlinks getHyperlinkView(BTypeSpec typeSpec, HxOp op) throws Exception
   {
      // Boolean points get the reader-point hyperlinks; every other type falls back to the
      // inherited choice.
      if (typeSpec.getResolvedType().is(BBooleanPoint.TYPE))
         return BHxReaderPointsHyperlinks.INSTANCE;

      return super.getHyperlinkView(typeSpec, op);
   }

   @Override
   public SmartCommand[] getButtonCommands(HxOp op)
   {
      Array buttons = new Array(super.getButtonCommands(op));
      // Each slot holding a ManageDevicesCommand is replaced in place, so button order is kept;
      // because the replacement is itself a ManageDevicesCommand, running this on its own output
      // changes nothing.
      for(int i = 0; i < buttons.size(); i++)
      {
         SmartCommand button = (SmartCommand) buttons.get(i);
         if(button instanceof ManageDevicesCommand)
            buttons.set(i, accessDeviceManageDevicesCommand);
      }
      return (SmartCommand[]) buttons.trim();
   }

   @Override
   public Tab[] getTabs(HxOp op) throws Exception
   {
      Tab[] superTabs = super.getTabs(op);
      // tabs collects the tabs to drop, not the ones to keep; the result is built afterward by
      // removing them from a copy of the inherited list.
      Array tabs = new Array(Tab.class);
      for (int i = 0; i < superTabs.length; i++)
      {
         Tab tab = superTabs[i];
         if (tab.title.equals("Boolean Points"))
         {
            // Renaming changes the inherited Tab object itself, and that same object stays in the
            // result.
            tab.title = "Additional Points";
         }
         else if (tab.title.equals("Elevators"))
         {
            if (!elevatorsLicensed())
            {
               tabs.add(tab);
            }
         }
         else if (tab.title.equals("Burglar Panels"))
         {
            if (!intrusionLicensed())
            {
               tabs.add(tab);
            }
         }
      }

      // For inherited tabs Boolean Points, Elevators and Burglar Panels, with only intrusion
      // licensed, the result is Additional Points and Burglar Panels.
      Array resTab = new Array(superTabs);
      ListIterator iter = tabs.iterator();
      while (iter.hasNext())
      {
         Tab tab = (Tab)iter.next();
         resTab.remove(tab);
      }

      return (Tab[]) resTab.trim();
   }

   /**
    * True when the security service shows unlicensed features anyway, or when the accessControl
    * feature passes its check and carries an elevator.limit attribute; any exception on the way,
    * such as a failed check, yields false.
    */
   private boolean elevatorsLicensed()
   {
      try
      {
         BEnterpriseSecurityService ess = (BEnterpriseSecurityService) Sys.getService(BEnterpriseSecurityService.TYPE);
         if (ess.getUnlicensedVisibility()) return true;

         LicenseManager licenseManager = Sys.getLicenseManager();

         licenseManager.checkFeature("tridium", "accessControl");
         Feature fe = licenseManager.getFeature("tridium", "accessControl");
         return fe.get("elevator.limit") != null;
      }
      catch (Exception e)
      {
         return false;
      }
   }

   /**
    * Unlike elevatorsLicensed, this ignores the service's unlicensed-visibility flag, so the
    * Burglar Panels tab depends only on the intrusion license.
    */
   private boolean intrusionLicensed()
   {
      try
      {
         LicenseManager licenseManager = Sys.getLicenseManager();

         licenseManager.checkFeature("tridium", "intrusion");
         return true;
      }
      catch (Exception e)
      {
         return false;
      }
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
}
