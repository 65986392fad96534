/*
 * Two-step hx dialog wizard that prints Photo ID badges. A person subject starts on a badge
 * chooser, whose selected handle is posted as the "badge" form value; any other subject goes
 * straight to the print step. The print step writes a waiting message, keeps the badge value,
 * wakes client devices and, on page load, invokes FinishPrint, which sends the print to the device
 * that owns the template. getPhotoIDPrintInfo is shared by the print step and FinishPrint, so both
 * resolve the same badges from the same form value or subject.
 */
package com.norderio.entsecHx.photoID;

import com.tridium.hx.ErrorDialog;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.photoID.BIPhotoIDClientDevice;
import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsec.photoID.BPhotoIDNetwork;
import com.norderio.entsec.photoID.BPhotoIDPrintInfo;
import com.norderio.entsec.photoID.BPhotoIDTemplate;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class PrintBadgeWizard extends DialogWizardCommand
{

  public PrintBadgeWizard(BHxView view)
  {
    super(view, Lexicon.make(Sys.getModuleForClass(PrintBadgeWizard.class).getModuleName()));
    // FinishPrint runs in a later request through the onload invoke code written by PrintStep, so
    // it must be registered with the view and kept in the finishPrint field here.
    view.registerEvent(finishPrint = new FinishPrint(view));
  }

  public Step[] makeSteps()
  {
    return new Step[]
      {
        new ChooseBadgeStep("badgeStep", this),
        new PrintStep("printStep", this)
      };
  }

  public String getFirstStepName(HxOp op)
  {
    // A person can hold several badges, so one must be chosen first; badge subjects and badge
    // tables already name the badges to print.
    if(op.get() instanceof BPerson)
      return "badgeStep";
    else
      return "printStep";
  }

  @Override
  public String getName(HxOp hxOp)
  {
    return "printBadgeWizard";
  }

  @Override
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public boolean isVisible(HxOp op)
  {
    // Visibility depends on the admin-invoke permission that the Photo ID network service reports
    // for this op.
    BPhotoIDNetwork network = (BPhotoIDNetwork)Sys.getService(BPhotoIDNetwork.TYPE);
    return network.getPermissions(op).hasAdminInvoke();
  }

  public Type getTypeForSubject(HxOp op)
  {
    if(op.get() instanceof BIOrionObject)
    {
      return ((BIOrionObject)op.get()).getOrionType();
    }
    if(op.get() instanceof BDynamicTable)
    {
      // For a dynamic table the subject type is the resolved row type, so a table of badges yields
      // the badge type.
      return ((BDynamicTable)op.get()).getRowType().getTypeSpec().getResolvedType();
    }
    // Any subject that is neither an Orion object nor a dynamic table fails here with its type in
    // the message.
    throw new BajaRuntimeException("Unknown Orion Type for " + op.get().getType());
  }

  /**
   * Chooser step that lets the user pick one of the person's badges to print.
   */
  public class ChooseBadgeStep extends DialogWizardCommand.Step
  {

    public ChooseBadgeStep(String name, Command handler)
    {
      super(PrintBadgeWizard.this,name, handler);
    }

    @Override
    public String handle(HxOp op) throws Exception
    {
      // The chosen badge travels as the "badge" form value, so this step only moves on to
      // printing.
      return "printStep";
    }

    @Override
    protected void writeContent(HxOp op) throws Exception
    {
      Array choices = new Array();

      BPerson person = (BPerson)op.get();
      // The session is opened only to read the person's badges and is closed in the finally block
      // even if reading fails.
      OrionSession session = null;
      try
      {
        session = person.getOrionDatabase().createSession(op);
        choices.addAll(person.getBadges(session).toArray());
      }
      finally
      {
        if(session!=null)
        {
          session.close();
          session = null;
        }
      }

      // With no badges the chooser is written empty with the noBadgesFound text, and submit is
      // disabled on load, so the print step cannot be reached without a badge.
      if(choices.size()>0)
      {
        DialogWizardCommand.writeChoices(choices.trim(), null, false, "badge", new OrionChoiceRenderer(), op);
      }
      else
      {
        DialogWizardCommand.writeChoices(choices.trim(), lex.getText("noBadgesFound"), false, "badge", null, op);
        op.addOnload(disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
      }
    }

  }

  /**
   * Static renderer for selecting Orion Objects in a chooser element.
   */
  public static class OrionChoiceRenderer implements DialogWizardCommand.ChoiceRenderer
  {

    public String getValue(Object o, HxOp op)
    {
      // The handle string becomes the option value; getPhotoIDPrintInfo later passes it to
      // BOrd.make to resolve the chosen badge.
      return ((BIOrionObject)o).getHandle().toString();
    }

    public String getDisplayName(Object o, HxOp op)
    {
      return ((BIOrionObject)o).toDisplayString(op);
    }

    public BImage getIcon(Object o, HxOp op)
    {
      return null;
    }
  }

  /**
   * Creates the BPhotoIDPrintInfo from the incoming badge form value or the current subject.
   */
  public BPhotoIDPrintInfo getPhotoIDPrintInfo(HxOp op)
  {
    BPhotoIDPrintInfo printInfo = new BPhotoIDPrintInfo();

    // A posted badge value takes priority over the subject, because after the chooser the subject
    // is still the person, not a badge.
    if(op.getFormValue("badge")!=null)
    {
      BBadge badge = (BBadge)BOrd.make(op.getFormValue("badge")).get();
      printInfo.setBadges(BRefList.make(badge));
    }
    else if(op.get() instanceof BBadge)
    {
      printInfo.setBadges(BRefList.make((BBadge)op.get()));
    }
    else if(op.get() instanceof BDynamicTable)
    {
      BDynamicTable table = (BDynamicTable)op.get();
      Type type = table.getRowType().getTypeSpec().getResolvedType();

      // Tables with any other row type leave the print info without badges.
      if(type==BBadge.TYPE)
      {
        Array subjects = new Array(BIOrionObject.class);
        // The badges are the subjects that the table view reports for this op, which requires the
        // wizard's view to be a BHxDynamicTableView.
        subjects.addAll(((BHxDynamicTableView)getView()).getSubjects(op));

        printInfo.setBadges(BRefList.make(BBadge.ORION_TYPE, (BIOrionObject[])subjects.trim()));
      }
    }

    return printInfo;
  }

  /**
   * Renders the waiting text and starts the print once the page has loaded.
   */
  public class PrintStep extends DialogWizardCommand.Step
  {

    public PrintStep(String name, Command handler)
    {
      super(PrintBadgeWizard.this,name, handler);
    }

    @Override
    public String handle(HxOp op) throws Exception
    {
      // No next step is returned; printing is started by the onload call to FinishPrint, not by
      // submitting this step.
      return null;
    }

    public boolean requiresOpen(HxOp op) throws Exception
    {
      return true;
    }

    @Override
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      // Keeps the chooser's badge value in the form so that FinishPrint, handled in a later
      // request, rebuilds the same print info.
      SmartCommand.persistFormValue("badge", op);

      out.w("<div ");
      HxTabUtil.scope("waitingText", out, op);
      out.w(">");
      out.safe(lex.getText("waitingPrint"));
      out.w("</div>");

      BPhotoIDPrintInfo printInfo = getPhotoIDPrintInfo(op);

      BPhotoIDTemplate template = printInfo.getTemplate();
      // A print info without a template stops rendering here, before any device is woken or named.
      if(template==null) throw new IllegalStateException("No Template Assigned");
      // The printing device is taken as the grandparent of the template component.
      BPhotoIDDevice device = (BPhotoIDDevice)template.getParent().getParent();

      // Only client devices are woken before the print is sent; other devices skip this.
      if (device instanceof BIPhotoIDClientDevice)
        BHxPhotoIDWakeUpView.wakeUp((BIPhotoIDClientDevice)device, op);

      BHxSmartTableView.writeFormValue("deviceSlotPath", device.getSlotPath().toString(), op);

      // Invoke the finish print command asynchronously once the page has loaded.
      op.addOnload(SmartCommand.getInvokeCode(finishPrint, HxUtil.getInnerQuote(op), op));
    }

    /**
     * Cancel is the only button, since the print itself starts on page load.
     */
    public Command[] getCommands()
    {
      return new Command[]
        {
          new Dialog.Cancel(this)
        };
    }
  }

  /**
   * Same wizard, but enabled only when rows are selected, which suits table views where the badges
   * come from the selection.
   */
  public static class OrionPrintBadgeWizard extends PrintBadgeWizard
  {
    public OrionPrintBadgeWizard(BHxView view)
    {
      super(view);
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }
  }

  /**
   * Sends the print job to the template's Photo ID device and closes the dialog.
   */
  public class FinishPrint extends SmartCommand
  {

    public FinishPrint(BHxView view)
    {
      super(view);
    }

    @Override
    public String getName(HxOp op)
    {
      return "finishPrint";
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    @Override
    public void handle(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      try
      {
        // Print info is rebuilt from the persisted badge value or the subject, in the same way as
        // in PrintStep.
        BPhotoIDPrintInfo printInfo = getPhotoIDPrintInfo(op);

        BPhotoIDTemplate template = printInfo.getTemplate();
        if(template==null) throw new IllegalStateException("No Template Assigned");
        BPhotoIDDevice device = (BPhotoIDDevice)template.getParent().getParent();
        device.doPrint(printInfo);
      }
      catch (Exception e)
      {
        // On any failure the dialog is closed by script wrapped in the try/catch helpers, an error
        // dialog shows the exception, and the return skips the normal close below.
        SmartCommand.tryException(op);
        out.w("hx.closeDialog(null, null, null);");
        SmartCommand.catchException(op);
        new ErrorDialog("Error", this, e).open(op);
        return;
      }

      SmartCommand.tryException(op);
      out.w("hx.closeDialog(null, null, null);");
      SmartCommand.catchException(op);
    }

  }


  SmartCommand finishPrint;
}
