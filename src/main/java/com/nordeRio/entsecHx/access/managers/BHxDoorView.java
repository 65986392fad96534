/*
 * Builds the web view for one access door. It shows the door's child devices as tabs, adds
 * client-side show/hide rules between related fields of its override inputs, strike and
 * exit-request devices, and supplies toolbar commands. The constructor creates three commands that
 * getButtonCommands reuses. The inherited manage-devices command is replaced by one that takes its
 * device list from this view's getDevices. getTabs drops ADA tabs when that feature is unlicensed
 * and narrows strike tabs when threat levels are unavailable.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessAda;
import com.norderio.accessDriver.BAccessBacnetOutput;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BAccessRex;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.accessDriver.BOverrideInput;
import com.norderio.accessDriver.BTimedOverride;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import java.util.ListIterator;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.license.LicenseManager;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxDoorView extends a view to manage access network devices.
 */
public class BHxDoorView extends BHxManageDevicesView
{
  /**
   * Creates the door view and registers its commands.
   */
  public BHxDoorView ()
  {
    // Each command is kept in a field as well as registered, so getButtonCommands hands out these
    // same objects on every call.
    registerEvent(manualOverride = new ManualOverride(this));
    registerEvent(doorsCommand = new UpLevelDoorCommand(this));
    registerEvent(doorManageDevices = new DoorManageDevicesCommand(this));
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    op.setDynamic();
    super.write(op);
    // The container must be a door. For each override input, a change on its overrideType value
    // drives the doorOpenTime field with the argument 3, both scoped under the input's name plus
    // ".timedOverride.".
    BAccessDoor door = (BAccessDoor)getContainer(op);
    BOverrideInput[] inputs = (BOverrideInput[])door.getChildren(BOverrideInput.class);
    for(int i = 0; i < inputs.length; i++)
    {
      String scope = op.scope(inputs[i].getName() + ".timedOverride.");
      HxTabUtil.addEvent("change", HxTabUtil.HIDE_LESS_THAN_ELEM, HxTabUtil.CALL_NOW, scope + BTimedOverride.overrideType.getName() + ".value", scope + BTimedOverride.doorOpenTime.getName(), String.valueOf(3), op);
    }

    // Strike rules are added only when a strike exists. Its scheduleOperation value controls
    // followStrike, and its threatLevelGroup value controls both threat-level fields with an empty
    // argument.
    if (door.getStrike() != null)
    {
      BAccessStrike strike = door.getStrike();
      String scope = op.scope(strike.getName() + ".");
      HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, scope + BAccessStrike.scheduleOperation.getName() + ".value", scope + BAccessStrike.followStrike.getName(), String.valueOf(3), op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.SHOW_ELEM, HxTabUtil.CALL_NOW, scope + BAccessStrike.threatLevelGroup.getName() + ".value", scope + BAccessStrike.scheduleLockdownThreatLevel.getName(), "", op);
      HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.SHOW_ELEM, HxTabUtil.CALL_NOW, scope + BAccessStrike.threatLevelGroup.getName() + ".value", scope + BAccessStrike.unlockThreatLevel.getName(), "", op);
    }

    BAccessRex[] rexes = (BAccessRex[])door.getChildren(BAccessRex.class);
    for(int i = 0; i < rexes.length; i++)
    {
      // The identity check skips subtypes of BAccessRex. For matching devices, unlockOnExitRequest
      // controls the timeout, the relock timeout and the timeout alarm class, each with the
      // argument "true".
      if (rexes[i].getType() == BAccessRex.TYPE)
      {
        String scope = op.scope(rexes[i].getName() + ".");
        HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, scope + BAccessRex.unlockOnExitRequest.getName() + ".value", scope + BAccessRex.exitRequestTimeout.getName(), "true", op);
        HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, scope + BAccessRex.unlockOnExitRequest.getName() + ".value", scope + BAccessRex.exitRequestTimeoutRelock.getName(), "true", op);
        HxTabUtil.addEvent(HxTabUtil.CHANGE, HxTabUtil.HIDE_ELEM, HxTabUtil.CALL_NOW, scope + BAccessRex.unlockOnExitRequest.getName() + ".value", scope + BAccessRex.exitRequestTimeoutAlarmExt.getName() + "." + BAlarmSourceExt.alarmClass.getName(), "true", op);
      }
    }
  }

  @Override
  public Tab[] getTabs(HxOp op) throws Exception
  {
    Tab[] tabs = super.getTabs(op);
    Array tabsToRemove = new Array(Tab.class);
    for(int i = 0; i < tabs.length; i++)
    {
      // ADA tabs are only collected here and removed after the loop, so the array being walked is
      // never edited.
      if (tabs[i].op.get() instanceof BAccessStrike)
      {
        if (!BEnterpriseSecurityService.isThreatAvailable(op))
          tabs[i].op.mergeFacets(BHxFieldSheet.getTypesExcludedFacets(new String[]{BInteger.TYPE.toString()}));
      }
      else if (tabs[i].op.get() instanceof BAccessAda)
      {
        if(!adaLicensed())
          tabsToRemove.add(tabs[i]);
      }
    }

    // Removal works on a copy of the inherited tabs, and trim returns a Tab array sized to what is
    // left: five tabs with one unlicensed ADA tab give four.
    ListIterator iterator = tabsToRemove.iterator();
    Array tabArray = new Array(tabs);
    while(iterator.hasNext())
      tabArray.remove(iterator.next());

    return (Tab[])tabArray.trim();
  }

  /**
   * Unlicensed visibility on the service short-cuts to true. Otherwise the accessControl feature
   * must pass checkFeature and have an ada value of exactly "true". A missing value, any other
   * value or any exception gives false.
   */
  private boolean adaLicensed()
  {
    try
    {
      BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
      if (service.getUnlicensedVisibility())
        return true;

      LicenseManager manager = Sys.getLicenseManager();
      manager.checkFeature("tridium", "accessControl");
      String licValue = manager.getFeature("tridium", "accessControl").get("ada");
      if (licValue == null)
        return false;
      return licValue.equals("true");
    }
    catch(Exception ex)
    {
      return false;
    }
  }

  @Override
  public String[] getDevices(HxOp op)
  {
    Array devices = new Array((Object[])super.getDevices(op));
    BAccessNetwork network = (BAccessNetwork) Sys.getService(BAccessNetwork.TYPE);
    // The BACnet output type is offered only while the access network has BACnet door control on.
    if (network.getBacnetDoorControl())
      devices.add(BAccessBacnetOutput.TYPE.toString());

    return (String[]) devices.trim();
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
    Array commands = new Array((Object[])super.getButtonCommands(op));
    // The operation's target must be a door. The up-level command is always added, manual override
    // only for a door with a strike. Any inherited ManageDevicesCommand is swapped for the
    // door-specific one.
    BAccessDoor door    = (BAccessDoor) op.get();
    commands.add(doorsCommand);

    if (door.getStrike() != null)
      commands.add(manualOverride);

    for(int i = 0; i < commands.size(); i++)
      if (commands.get(i) instanceof ManageDevicesCommand)
        commands.set(i, doorManageDevices);

    return (SmartCommand[]) commands.trim();
  }

  /**
   * TYPE is declared before INSTANCE, so it is already loaded when the static instance is
   * constructed.
   */
  public static final Type  TYPE = Sys.loadType(BHxDoorView.class);
  public Type getType() { return TYPE; }

  // Instance
  public static final BHxDoorView INSTANCE = new BHxDoorView();

  SmartCommand manualOverride;
  SmartCommand doorsCommand;
  SmartCommand doorManageDevices;

  public class UpLevelDoorCommand extends UpLevelCommand
  {
    public UpLevelDoorCommand(BHxView view)
    {
      super(view);
    }

    @Override
    public String getDisplayName(HxOp op)
    {
      return HxTabUtil.getPluralDisplayName(BAccessDoor.TYPE,op);
    }

    @Override
    public BOrd getOrd(HxOp op)
    {
      BOrd parentOrd = super.getOrd(op);
      // Opens the parent page on the tab titled with the escaped plural door display name.
      return BOrd.make(parentOrd + "|view:?defaultTab=" + SlotPath.escape(getDisplayName(op)));
    }
  }

  public class DoorManageDevicesCommand extends ManageDevicesCommand
  {
    public DoorManageDevicesCommand(BHxView view)
    {
      super(view);
    }

    @Override
    public String[] getDevices(BTypeSpec parentTypeSpec, HxOp op)
    {
      // The parent type spec is ignored, so the dialog shows this view's list, including the
      // conditional BACnet output type.
      return BHxDoorView.this.getDevices(op);
    }

    /**
     * Warns the user when a cut intrusion reader is about to be pasted.
     * @param complex the cut component
     * @param op the operation
     * @return The warning or null if no warning required
     */
    @Override
    public String getPasteWarningFromCut(BComplex complex, HxOp op)
    {
      // Other readers and non-reader components paste with no warning.
      if (complex instanceof BAccessReader)
      {
        BAccessReader reader = (BAccessReader)complex;
        if (reader.isIntrusionReader())
          return lex.getText("confirmIntrusionToValidation", new Object[]{complex.asComponent().toDisplayPathString(op)});
      }
      return null;
    }

  }

}
