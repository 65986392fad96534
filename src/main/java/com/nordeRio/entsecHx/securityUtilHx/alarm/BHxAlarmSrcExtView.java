/*
 * View for an alarm source extension. It marks every write and process op dynamic, shows no
 * property list, and offers save, up-level and table buttons. When the extension's parent is a
 * BActivityAlertExt, that level is skipped: the page title uses the grandparent's name, and the
 * up-level command goes to the grandparent. This keeps the title and navigation aligned.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.SmartCommand;
import com.norderio.accessDriver.BActivityAlertExt;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Handler / view for BAlarmExtensions.
 */
public class BHxAlarmSrcExtView
  extends BHxManageDevicesView
{
  public final static BHxAlarmSrcExtView INSTANCE = new BHxAlarmSrcExtView();

  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxAlarmSrcExtView.class);

  public BHxAlarmSrcExtView()
  {
    // Both commands must be registered to receive their events.
    registerEvent(tableCommand = new AlarmExtTableCommand(this));
    registerEvent(alarmUpLevelCommand = new AlarmUpLevelCommand(this));
  }

  public void write(HxOp op)
    throws Exception
  {
    op.setDynamic();
    super.write(op);
  }

  public boolean process(HxOp op)
    throws Exception
  {
    op.setDynamic();
    return super.process(op);
  }

  /**
   * @return the save, up level and table commands
   */
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]{save, alarmUpLevelCommand, tableCommand};
  }

  // Disable view in page
  public String[] getProperties(HxOp op)
  {
    // An empty array means no properties are listed on the page.
    return new String[0];
  }

  /**
   * Uses the display name of the parent and the nav name of the extension as the page title
   */
  public String getPageTitle(HxOp op) throws Exception
  {
    BComponent component = (BComponent)op.get();
    BComponent parent = (BComponent)component.getParent();
    // Skips an activity alert extension, so the title names the component that owns it.
    if (parent instanceof BActivityAlertExt)
    {
      parent = parent.getParent().asComponent();
    }
    // Parent's got nav name, so can assume that child might too
    String displayName = parent.getDisplayName(op) + " / " + component.toString(op);
    if (component instanceof BINavNode)
      displayName = parent.getDisplayName(op) + " / " + ((BINavNode)component).getNavDisplayName(op);

    return displayName;
  }

  public class AlarmUpLevelCommand
    extends UpLevelCommand
  {
    public AlarmUpLevelCommand(BHxView view)
    {
      super(view);
    }

    /**
     * Applies the same skip as getPageTitle, so going up from an extension under an activity alert
     * ext lands on that ext's parent.
     */
    protected BComponent getParent(HxOp op)
    {
      BComponent parent = super.getParent(op);
      if (parent instanceof BActivityAlertExt)
      {
        parent = parent.getParent().asComponent();
      }
      return parent;
    }
  }

  // Commands
  SmartCommand tableCommand;
  SmartCommand alarmUpLevelCommand;
}
