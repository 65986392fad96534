/*
 * Query table view for email recipients. It swaps the inherited add command for one whose enable
 * policy depends on the email feature license. The replacement is placed first among the buttons,
 * and every other inherited command keeps its place.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxEmailRecipientsView 
  extends BHxQueryTableView
{
  public final static BHxEmailRecipientsView INSTANCE = new BHxEmailRecipientsView();

  public Type getType()
  {
    return TYPE;
  }

  public final static Type TYPE = Sys.loadType(BHxEmailRecipientsView.class);
  
  public BHxEmailRecipientsView()
  {
    // Registered so its events are handled; the inherited add command is still handled by the
    // superclass even though its button is removed.
    registerEvent(addRecipientCommand = new AddRecipientCommand(this));
  }
  
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array commands = new Array(super.getButtonCommands(op));
    // Removes the inherited add button, so only the license-checked one appears.
    commands.remove(addCommand);
    commands.add(0, addRecipientCommand);
    return (SmartCommand[])commands.trim();
  }

  private SmartCommand addRecipientCommand;

  public static class AddRecipientCommand
    extends BHxQueryTableView.AddCommand
  {

    public AddRecipientCommand(BHxView view)
    {
      super(view);
    }

    // Only enabled when the email feature is licensed
    public BCommandEnablePolicy getEnablePolicy()
    {
      try
      {
        // checkFeature throws FeatureNotLicensedException when the email feature is not licensed,
        // which the empty policy below handles.
        Sys.getLicenseManager().checkFeature("tridium", "email");
      }
      catch (FeatureNotLicensedException ex)
      {
        // Returns the empty policy for an unlicensed email feature; with a licence, the inherited
        // add policy applies unchanged.
        return BCommandEnablePolicy.empty;
      }
      return super.getEnablePolicy();
    }
  }
}
