/*
 * View for a console recipient. It extends the alarm recipient view with a button that redirects
 * to the recipient's alarm console. Before saving, it clears the session's cached alarm status
 * when the user's profile is an entsec profile. The inherited buttons keep their order, and the
 * snapshot button comes last.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.alarm.BConsoleRecipient;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.user.BIEntsecProfile;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Handler / view for Console Recipient Configuration
 */
public class BHxConsoleRecipientView
  extends BHxAlarmRecipientView
{
  public final static BHxConsoleRecipientView INSTANCE = new BHxConsoleRecipientView();

  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxConsoleRecipientView.class);

  public BHxConsoleRecipientView()
  {
    registerEvent(viewSnapshopCommand = new ViewAlarmConsoleSnapshotCommand(this));
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Copies the inherited save and table commands, then appends the snapshot command.
    Array commands = new Array(super.getButtonCommands(op));
    commands.add(viewSnapshopCommand);
    return (SmartCommand[])commands.trim();
  }

  public BObject save(HxOp op)
    throws Exception
  {
    // Clear the cached alarm status of the session
    if(op.getProfile() instanceof BIEntsecProfile)
      op.getRequest().getSession().setAttribute("entsecAlarmStatus", null);
    return super.save(op);
  }

  Command viewSnapshopCommand;
  public static class ViewAlarmConsoleSnapshotCommand
    extends SmartCommand
  {
    public ViewAlarmConsoleSnapshotCommand(BHxView view)
    {
      super(view);
    }

    public String getName(HxOp op)
    {
      return "viewAlarmConsoleSnapshot";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    public void handle(HxOp op)
      throws Exception
    {
      // Prefixes the recipient's slot path ord with "station:|" so it resolves against the
      // station, then redirects the browser to the URI for that ord.
      BOrd ord = BOrd.make("station:|" + ((BConsoleRecipient)op.get()).getSlotPathOrd());
      redirect(op, op.toUri(ord));
    }
  }

}
