/*
 * Builds the web view for an access elevator, showing its child devices as tabs and adding an
 * up-level command and a Schedule Floors command to the toolbar. Floors always appear through a
 * grouping view, which Schedule Floors depends on. That command opens a dialog with a schedule
 * picker and a floor list. On submit, it walks the floor grouping's tabs and updates the schedule
 * link of each selected floor. getTab rebuilds the dialog form on each write, process and submit,
 * so the slot names it creates must match those handle reads.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessElevator;
import com.norderio.accessDriver.BAccessFloor;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.entsecHx.access.fieldeditors.BHxFloorFE;
import com.norderio.entsecHx.filter.BHxSmartOrdFE;
import com.norderio.entsecHx.filter.BHxSmartOrdListFE;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.fieldeditors.BHxSmartScheduleLinkFE;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDeviceGrouping;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxElevatorView extends a view to manage access network devices.
 */
public class BHxElevatorView extends BHxManageDevicesView
{
  /**
   * Creates the elevator view and registers its commands.
   */
  public BHxElevatorView()
  {
    registerEvent(elevatorsCommand = new UpLevelElevatorCommand(this));
    registerEvent(elevatorManageDevicesCommand = new ElevatorManageDevicesCommand(this));
    registerEvent(scheduleFloorsCommand = new ScheduleFloorsCommand(this));
  }


  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Swapping happens before the two elevator commands are appended, so only inherited
    // ManageDevicesCommand entries are replaced.
    Array commands = new Array((Object[])super.getButtonCommands(op));

    for(int i = 0; i < commands.size(); i++ )
      if (commands.get(i) instanceof ManageDevicesCommand)
        commands.set(i, elevatorManageDevicesCommand);

    commands.add(elevatorsCommand);
    commands.add(scheduleFloorsCommand);

    return (SmartCommand[]) commands.trim();
  }

  @Override
  public BHxManageDeviceGrouping getGroupingView(BTypeSpec spec, HxOp op) throws Exception
  {
    // Floors are grouped however many there are: Schedule Floors reads them from their grouping.
    if (spec.getResolvedType().is(BAccessFloor.TYPE)) return BHxManageDeviceGrouping.INSTANCE;
    return super.getGroupingView(spec, op);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    // The operation is marked dynamic before rendering here and, in process, before posted data is
    // handled.
    op.setDynamic();
    super.write(op);
  }

  @Override
  public boolean process(HxOp op) throws Exception
  {
    op.setDynamic();
    return super.process(op);
  }


  public static final Type  TYPE = Sys.loadType(BHxElevatorView.class);
  public Type getType() { return TYPE; }

  // Instance
  public static final BHxElevatorView INSTANCE = new BHxElevatorView();

  SmartCommand elevatorsCommand;
  SmartCommand elevatorManageDevicesCommand;
  SmartCommand scheduleFloorsCommand;

  public class UpLevelElevatorCommand extends UpLevelCommand
  {
    public UpLevelElevatorCommand(BHxView view)
    {
      super(view);
    }

    @Override
    public String getDisplayName(HxOp op)
    {
      return HxTabUtil.getPluralDisplayName(BAccessElevator.TYPE,op);
    }

    @Override
    public BOrd getOrd(HxOp op)
    {
      BOrd parentOrd = super.getOrd(op);
      // Opens the parent page on the tab titled with the escaped plural elevator display name.
      return BOrd.make(parentOrd + "|view:?defaultTab=" + SlotPath.escape(getDisplayName(op)));
    }
  }

  public class ElevatorManageDevicesCommand extends ManageDevicesCommand
  {
    public ElevatorManageDevicesCommand(BHxView view)
    {
      super(view);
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
      // Only a reader flagged as an intrusion reader produces the warning text. Other components
      // paste with none.
      if (complex instanceof BAccessReader)
      {
        BAccessReader reader = (BAccessReader)complex;
        if (reader.isIntrusionReader())
          return lex.getText("confirmIntrusionToValidation", new Object[]{complex.asComponent().toDisplayPathString(op)});
      }
      return null;
    }


  }


  /**
   * On first use it opens a dialog; once that dialog is submitted, it applies the chosen schedule
   * to the chosen floors of this elevator.
   */
  public class ScheduleFloorsCommand extends SmartCommand
  {
    public ScheduleFloorsCommand(BHxView view)
    {
      super(view);
    }

    @Override
    public String getName(HxOp op)
    {
      return "scheduleFloorsCommand";
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      // The submitted request returns here and falls through to apply the choices.
      if (!dlg.isSubmit(op))
      {
        dlg.open(op);
        return;
      }

      // Saves the posted form into a component whose slots are looked up by the same escaped
      // lexicon label and plural floor name that getTab used to create them.
      BComponent c = getTab(op).save().asComponent();
      String scheduleName = SlotPath.escape(lex.getText("schedule.label"));
      String floorsTitle = HxTabUtil.getPluralDisplayName(BAccessFloor.TYPE, op);
      String floorName = SlotPath.escape(floorsTitle);

      BOrd scheduleOrd = (BOrd)c.get(scheduleName);
      BValue target = null;
      // An unset schedule leaves the target null, and that null is passed to each selected floor's
      // schedule link. Otherwise the ord is resolved relative to the station.
      if (scheduleOrd != BOrd.NULL)
        target = (BValue)BOrd.make("station:|" + scheduleOrd).get();
      Array floorOrds = new Array(((BOrdList)c.get(floorName)).toArray());

      Tab[] tabs = BHxElevatorView.this.getTabs(op);

      // the floors grouping is the tab named after the floors
      Tab floorGroupTab = tabs[0];
      // Falls back to the first tab when no tab title equals the plural floor name.
      for (int i = 1; i < tabs.length; i++)
        if (tabs[i].title.equals(floorsTitle)) floorGroupTab = tabs[i];
      // If that tab is not a grouping, there are no floors to schedule, so an error dialog is
      // shown instead.
      if (!(floorGroupTab.view instanceof BHxManageDeviceGrouping))
      {
        new ErrorDialog("Schedule Floors Error", this, new Exception("No Floors to Schedule")).open(op);
        return;
      }

      BHxManageDeviceGrouping grouping = (BHxManageDeviceGrouping)floorGroupTab.view;
      Tab[] floorTabs = grouping.getTabs(floorGroupTab.op);
      // Each floor whose slot path ord is among the selected ords is reached through its field
      // sheet's first tab, the floor field editor and its schedule link tab. With floors A, B and
      // C and only A and C selected, two links are updated.
      for (int i = 0; i < floorTabs.length; i++)
      {
        BAccessFloor floor = (BAccessFloor)floorTabs[i].op.get();
        if (floorOrds.contains( floor.getSlotPathOrd()))
        {
          BHxFieldSheet fieldSheet = (BHxFieldSheet)floorTabs[i].view;
          Tab floorTab = fieldSheet.getTabs(floorTabs[i].op)[0];
          BHxFloorFE floorFE = (BHxFloorFE)floorTab.view;
          Tab scheduleLinkTab = floorFE.getScheduleLinkTab(floorTab.op);
          BHxSmartScheduleLinkFE scheduleLinkFE = (BHxSmartScheduleLinkFE)scheduleLinkTab.view;
          scheduleLinkFE.update(target, scheduleLinkTab.op);
        }
      }
    }

    @Override
    public boolean process(HxOp op) throws Exception
    {
      // Processes a newly built form for this request.
      return getTab(op).process();
    }

    public Tab getTab(HxOp op)
    {
      // Builds a transient component with two slots. One is a schedule ord limited to boolean
      // schedules. The other is an ord list of floors whose base is the current elevator's slot
      // path ord, so floor choices resolve under it. Both start at their defaults on every call.
      BComponent c = new BComponent();
      BFacets facets = BFacets.make("targetType", BBooleanSchedule.TYPE.toString());
      facets = BFacets.make(facets, "fieldEditor", BString.make(BHxSmartOrdFE.TYPE.toString()));
      String name = SlotPath.escape(lex.getText("schedule.label"));
      c.add(name, BOrd.DEFAULT, 0, facets, null);

      facets = BFacets.make("targetType", BAccessFloor.TYPE.toString());
      facets = BFacets.make(facets, "fieldEditor", BString.make(BHxSmartOrdListFE.TYPE.toString()));
      facets = BFacets.make(facets, "base", BString.make(op.get().asComponent().getSlotPathOrd().toString()));
      name = SlotPath.escape(HxTabUtil.getPluralDisplayName(BAccessFloor.TYPE, op));
      c.add(name, BOrdList.DEFAULT, 0, facets, null);


      return new Tab(BHxFieldSheet.INSTANCE, op.make("tab", c, null), op);

    }

    /**
     * Created with each command instance, titled by getDisplayName called with no operation.
     */
    private ScheduleFloorsCommandDialog dlg = new ScheduleFloorsCommandDialog(getDisplayName(null), this);

    class ScheduleFloorsCommandDialog  extends Dialog
    {
      public ScheduleFloorsCommandDialog(String title, Command handler)
      {
        super(title, handler);
      }

      protected void writeContent(HxOp op)
        throws Exception
      {
        // Renders a newly built form as the dialog body.
        ScheduleFloorsCommand.this.getTab(op).write();
      }
    }

  }

}
