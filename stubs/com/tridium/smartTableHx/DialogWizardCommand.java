/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.util.Lexicon;

/**
 * A command run as a row of dialogs, its steps. The open step's name rides in the form field
 * "wizard.step"; a submitted step's handle names the next step, which opens, or null to finish.
 */
public abstract class DialogWizardCommand extends SmartCommand
{
  public DialogWizardCommand(BHxView view) { super(view); }

  public DialogWizardCommand(BHxView view, Lexicon lex) { super(view, lex); }

  public abstract Step[] makeSteps();

  public abstract String getFirstStepName(HxOp op);

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    Step[] steps = makeSteps();
    String name = op.getFormValue(STEP);
    Step step = find(steps, name == null || name.isEmpty() ? getFirstStepName(op) : name);
    if (!step.requiresOpen(op))
    {
      String next = step.handle(op);
      if (next == null)
      {
        setFormValue(op.scope(STEP), "", op);
        op.getHtmlWriter().w("hx.closeDialog();");
        return;
      }
      step = find(steps, next);
    }
    setFormValue(op.scope(STEP), step.name, op);
    step.open(op);
  }

  private static Step find(Step[] steps, String name)
  {
    for (int i = 0; i < steps.length; i++)
      if (steps[i].name.equals(name)) return steps[i];
    throw new IllegalArgumentException("No step " + name);
  }

  /**
   * Writes the choices: a box each (read as prefix-value) when multi, else one radio group
   * (read as prefix). Without choices it writes the empty message.
   */
  public static void writeChoices(Object[] choices, String emptyMessage, boolean multi, String prefix, ChoiceRenderer renderer, HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    if (choices.length == 0)
    {
      if (emptyMessage != null) out.w("<div>").safe(emptyMessage).w("</div>");
      return;
    }
    for (int i = 0; i < choices.length; i++)
    {
      String value = renderer.getValue(choices[i], op);
      out.w("<label><input ").attr("type", multi ? "checkbox" : "radio")
        .attr("name", op.scope(multi ? prefix + "-" + value : prefix)).attr("value", multi ? "true" : value)
        .w(i == 0 && !multi ? " checked/>" : "/>").safe(renderer.getDisplayName(choices[i], op)).w("</label><br/>");
    }
  }

  /** A step of the wizard: a dialog titled as its wizard, whose handle names the next step. */
  public static class Step extends Dialog
  {
    public Step(String name, Command handler) { this(null, name, handler); }

    public Step(DialogWizardCommand wizard, String name, Command handler)
    {
      super(handler == null ? name : null, handler);
      this.name = name;
    }

    /** Does the step's work on submit; the next step's name, or null to finish. */
    public String handle(HxOp op) throws Exception { return null; }

    /** True while the step waits for its dialog: until it is submitted. */
    public boolean requiresOpen(HxOp op) throws Exception { return !isSubmit(op); }

    final String name;
  }

  /** How a choice is written and read back. */
  public interface ChoiceRenderer
  {
    String getValue(Object choice, HxOp op);
    String getDisplayName(Object choice, HxOp op);
    BImage getIcon(Object choice, HxOp op);
  }

  /** The form field holding the open step's name. */
  static final String STEP = "wizard.step";
}
