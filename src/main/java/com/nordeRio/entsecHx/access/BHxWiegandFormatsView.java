/*
 * Shows the Wiegand card format table and adds a one-step wizard for inserting built-in default
 * formats (DEFAULT_WIEGAND_FORMATS) that are not yet stored. writeContent lists only the defaults
 * missing from the database as choices keyed by format id. On submit, handle checks each default
 * again and inserts those still missing whose form field came back, then refreshes the table. Both
 * steps open and close their own Orion session, and both use WiegandChoiceRenderer, so the field
 * names agree.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.DialogWizardCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.AccessControlConst;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxWiegandFormatsView extends BHxAppTableView implements AccessControlConst {

  public static final BHxWiegandFormatsView INSTANCE = new BHxWiegandFormatsView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxWiegandFormatsView.class);

  public BHxWiegandFormatsView()
  {
    registerEvent(addFromDefaults  = new AddFromDefaults(this));
  }

  SmartCommand addFromDefaults;

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Keeps the inherited buttons and appends the defaults wizard last.
    Array<SmartCommand> commands = new Array<SmartCommand>(super.getButtonCommands(op));

    commands.add(addFromDefaults);

    return commands.trim();
  }

  public class AddFromDefaults extends DialogWizardCommand
  {
    public AddFromDefaults(BHxView view)
    {
      super(view);
    }

    public Step[] makeSteps()
    {
      return new Step[] {new FirstStep("addWiegandFormatStep", this) };
    }

    public String getFirstStepName(HxOp op)
    {
      return "addWiegandFormatStep";
    }

    public String  getName(HxOp op)          { return "addWiegandFormatsFromDefaults"; }

    /**
     * Enabled regardless of selection; the dialog itself handles the case of nothing left to add.
     */
    public BCommandEnablePolicy getEnablePolicy()   { return BCommandEnablePolicy.always; }

    public class FirstStep extends Step
    {
      public FirstStep(String name, Command handler)
      {
        super(AddFromDefaults.this, name, handler);
      }

      public String handle(HxOp op) throws Exception
      {
        BDynamicTable dt = (BDynamicTable)op.get();
        WiegandChoiceRenderer renderer = new WiegandChoiceRenderer();

        OrionSession session = null;
        try {
          session = dt.getOrionDatabase().createSession(op);
          for (int i = 0; i < DEFAULT_WIEGAND_FORMATS.length; i++) {
            BWiegandFormat format = DEFAULT_WIEGAND_FORMATS[i];

            // Existence is rechecked on submit, so a default stored since the dialog opened is not
            // inserted twice.
            if (!session.exists(format)) {
              // Field name is "add-" plus the format id from the renderer, the name handle expects
              // for a choice written with the "add" prefix; only a non-null form value causes an
              // insert.
              String formName = "add-" + renderer.getValue(format, op);
              if (op.getFormValue(formName) != null) {
                session.insert(format);
              }
            }
          }
        } finally {
          if (session != null) {
            session.close();
            session = null;
          }
        }
        // Refresh runs after the session is closed so the table shows any new rows.
        AddFromDefaults.this.refresh(op);
        return null;
      }

      protected void writeContent(HxOp op) throws Exception
      {
        BDynamicTable dt = (BDynamicTable)op.get();

        Array choices = new Array();
        OrionSession session = null;
        try
        {
          session = dt.getOrionDatabase().createSession(op);
          for (int i = 0; i < DEFAULT_WIEGAND_FORMATS.length; i++) {
            BWiegandFormat format = DEFAULT_WIEGAND_FORMATS[i];

            if (!session.exists(format)) {
              choices.add(format);
            }
          }
        } finally {
          if (session != null) {
            session.close();
            session = null;
          }
        }

        // With no missing defaults, an empty list is written with a message and the submit button
        // is disabled on page load.
        if(choices.size()>0) {
          writeChoices(choices.trim(), null, true, "add", new WiegandChoiceRenderer(), op);
        } else {
          writeChoices(choices.trim(), AddFromDefaults.this.lex.getText("allDefaultCardFormatsPresent"), true, "add", new WiegandChoiceRenderer(), op);
          op.addOnload(SmartCommand.disableInvokeCode(op.scope("submit"), HxUtil.getInnerQuote(op), true, op));
        }
      }
    }

    /**
     * The value is the format id as text and serves as the form key; no icon is shown.
     */
    public class WiegandChoiceRenderer implements DialogWizardCommand.ChoiceRenderer {
      public String getValue(Object choice, HxOp op) {
        return ((BWiegandFormat)choice).getWiegandFormatId().toString();
      }

      public BImage getIcon(Object choice, HxOp op) {
        return null;
      }

      public String getDisplayName(Object choice, HxOp op) {
        return ((BWiegandFormat)choice).toDisplayString(op);
      }
    }
  }


}
