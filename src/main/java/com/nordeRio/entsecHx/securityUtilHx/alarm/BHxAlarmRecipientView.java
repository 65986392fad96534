/*
 * View for configuring an alarm recipient. It builds on the manage-devices view and adds a table
 * command. It marks every write and process op dynamic before handing it to the superclass.
 * getTabs appends an alarm-classes tab after the inherited tabs. That tab edits links from an
 * alarm class's alarm slot to the recipient's routeAlarm action, through the field editor returned
 * by getAlarmClassLinkFE.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.query.TableCommand;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Handler / view for Alarm Recipient Configuration
 */
public class BHxAlarmRecipientView
  extends BHxManageDevicesView
{
  public final static BHxAlarmRecipientView INSTANCE = new BHxAlarmRecipientView();

  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxAlarmRecipientView.class);
  
  public BHxAlarmRecipientView()
  {
    // Must be registered before it is listed in getButtonCommands, or its events would not reach
    // it.
    registerEvent(tableCommand = new TableCommand(this));
  }

  public void write(HxOp op)
    throws Exception
  {
    // Set before delegating, so the superclass renders with the dynamic flag already in place.
    op.setDynamic();
    super.write(op);
  }

  public boolean process(HxOp op)
    throws Exception
  {
    op.setDynamic();
    return super.process(op);
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]{save, tableCommand};
  }

  /**
   * Subclasses can override this to supply a different link editor for the alarm-classes tab.
   */
  public BHxView getAlarmClassLinkFE(HxOp op)
  {
    return BHxAlarmClassLinkFE.INSTANCE;
  }

  public Tab[] getTabs(HxOp op)
    throws Exception
  {
    BLinkTemplate linkTemplate = new BLinkTemplate(BAlarmClass.TYPE, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    HxOp tabOp = op.make("alarmClasses", linkTemplate, null);
    // The tab inherits the page's read-only state.
    SmartCommand.matchReadonly(tabOp, op);
    Tab alarmClasses = new Tab(getAlarmClassLinkFE(op), HxTabUtil.getPluralDisplayName(BAlarmClass.TYPE, op), tabOp);

    Tab[] defaultTabs = super.getTabs(op);
    Array tabs = new Array(defaultTabs);
    // Appended last, so the alarm-classes tab follows every default tab.
    tabs.add(alarmClasses);

    return (Tab[])tabs.trim();
  }

  protected SmartCommand tableCommand;
}
