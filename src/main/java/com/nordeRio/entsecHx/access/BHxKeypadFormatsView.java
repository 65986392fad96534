/*
 * Table view of keypad formats with a one-step wizard that inserts the default formats missing
 * from the database. The step's writeContent lists each default not yet stored as a choice, and
 * its handle inserts those the user ticked. Both methods open and close their own session, and
 * both use KeypadChoiceRenderer so the form keys written and read match. When every default is
 * already present, the form shows a message and the submit control is disabled.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.AccessControlConst;
import com.norderio.entsec.access.orion.BKeypadFormat;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxKeypadFormatsView
  extends BHxAppTableView
  implements AccessControlConst
{

  public static final BHxKeypadFormatsView INSTANCE = new BHxKeypadFormatsView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxKeypadFormatsView.class);

  public BHxKeypadFormatsView()
  {
    registerEvent(addFromDefaults = new AddFromDefaults(this));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // The defaults command is appended after the inherited buttons.
    Array commands = new Array(super.getButtonCommands(op));
    commands.add(addFromDefaults);
    return (SmartCommand[])commands.trim();
  }

  public class AddFromDefaults
    extends DialogWizardCommand
  {
    public AddFromDefaults(BHxView view)
    {
      super(view);
    }

    public DialogWizardCommand.Step[] makeSteps()
    {
      return new DialogWizardCommand.Step[]
        {
          new FirstStep("addKeypadFormatStep", this)
        };
    }

    /**
     * Must match the step name given in makeSteps so that the wizard starts on FirstStep.
     */
    public String getFirstStepName(HxOp op) { return "addKeypadFormatStep"; }
    @Override
    public String getName(HxOp op) { return "addKeypadFormatsFromDefaults"; }
    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    /**
     * Used both to write and to read the choices. handle looks for a form value keyed "add-"
     * followed by getValue's keypad format ID, so that value must be the same across both
     * requests.
     */
    public class KeypadChoiceRenderer
      implements ChoiceRenderer
    {
      public String getValue(Object o, HxOp op)
      {
        return ((BKeypadFormat)o).getKeypadFormatId().toString();
      }

      public String getDisplayName(Object o, HxOp op)
      {
        return ((BKeypadFormat)o).toDisplayString(op);
      }

      @Override
      public BImage getIcon(Object o, HxOp op)
      {
        return null;
      }
    }

    public class FirstStep
      extends Step
    {
      public FirstStep(String name, Command handler)
      {
        super(name, handler);
      }
      
      @Override
      public String handle(HxOp op)
        throws Exception
      {
        BDynamicTable dt = (BDynamicTable)op.get();

        KeypadChoiceRenderer renderer = new KeypadChoiceRenderer();

        OrionSession session = null;
        try
        {
          // add keypadFormats
          session = dt.getOrionDatabase().createSession(op);
          for (int i = 0; i < DEFAULT_KEYPAD_FORMATS.length; i++)
          {
            BKeypadFormat format = DEFAULT_KEYPAD_FORMATS[i];
            // Existence is checked again at submit time, so a default added since the form was
            // shown is not inserted twice. A format is inserted only if its "add-" form value is
            // present.
            if (!session.exists(format))
            {
              if (op.getFormValue("add-" + renderer.getValue(format, op)) != null)
              {
                session.insert(format);
              }
            }
          }
        }
        finally
        {
          if (session != null)
          {
            session.close();
            session = null;
          }
        }

        // Refreshes the table so the newly inserted formats appear.
        refresh(op);

        return null;
      }

      protected void writeContent(HxOp op)
        throws Exception
      {
        BDynamicTable dt = (BDynamicTable)op.get();

        Array choices = new Array();
        OrionSession session = null;
        try
        {
        // get keypad formats choices
          session = dt.getOrionDatabase().createSession(op);
          for (int i = 0; i < DEFAULT_KEYPAD_FORMATS.length; i++)
          {
            BKeypadFormat format = DEFAULT_KEYPAD_FORMATS[i];
            if (!session.exists(format))
            {
              choices.add(format);
            }
          }
        }
        finally
        {
          if (session != null)
          {
            session.close();
            session = null;
          }
        }

        // With no missing defaults, an empty choice list is written with the all-present message,
        // and onload script disables the submit control.
        if (choices.size() > 0)
          DialogWizardCommand.writeChoices(choices.trim(),
            null, true, "add", new KeypadChoiceRenderer(), op);
        else
        {
          DialogWizardCommand.writeChoices(choices.trim(),
            lex.getText("allDefaultKeypadFormatsPresent"), true, "add", new KeypadChoiceRenderer(), op);
          op.addOnload(SmartCommand.disableInvokeCode
          (op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
        }
      }
    }
  }

  SmartCommand addFromDefaults;
}
