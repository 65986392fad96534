/* Stand-in for the framework host. */
package com.tridium.hx.progress;

import com.tridium.smartTableHx.SmartCommand;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BRelTime;

/**
 * A dialog that submits a job through its parent and follows it: the dialog holds the job's ord
 * as the form value "job", the view's update passes post it back, and once the job has ended the
 * dialog closes and the complete handler runs.
 */
public class HxProgressJobDialog extends Dialog
{
  /** The view that makes and submits the job. */
  public interface IHxProgressDialogParent
  {
    BJob submitJob(HxProgressJobDialog dialog, HxOp op);
  }

  /** Runs when the followed job has ended. */
  public interface IJobCompleteHandler
  {
    void invoke(BJob job, HxOp op) throws Exception;
  }

  public static ProgressEvent makeProgress(String title, BHxView view, IHxProgressDialogParent parent)
  {
    return new ProgressEvent(title, view, parent);
  }

  HxProgressJobDialog(String title, ProgressEvent handler, IHxProgressDialogParent parent)
  {
    super(title, handler);
    this.event = handler;
    this.parent = parent;
  }

  /** Submits the job, then opens the dialog on it. */
  public void open(HxOp op) throws Exception
  {
    op.getRequest().setAttribute(op.scope("job"), parent.submitJob(this, op));
    super.open(op);
    SmartCommand.forceUpdate(BRelTime.make(750L), op);
  }

  protected void writeContent(HxOp op) throws Exception
  {
    BJob job = (BJob) op.getRequest().getAttribute(op.scope("job"));
    op.getHtmlWriter().w("<input type='hidden' ").attr("name", op.scope("job")).attr("value", job.getSlotPathOrd()).w("/>")
      .w("<div ").attr("id", op.scope("progress")).w(">").safe(text(job)).w("</div>");
  }

  public Command[] getCommands() { return new Command[] { new Cancel(this) }; }

  /** Shows the job's progress; once it has ended, closes the dialog and runs the handler. */
  public void updateContent(HxOp op) throws Exception
  {
    String ord = op.getFormValue("job");
    if (ord == null || ord.isEmpty()) return;
    BJob j = (BJob) BOrd.make("station:|" + ord).get();
    if (!j.getJobState().isComplete())
    {
      op.getHtmlWriter().w("document.getElementById('" + op.scope("progress") + "').innerHTML='"
        + HxUtil.escapeJsStringLiteral(text(j)) + "';");
      return;
    }
    op.getHtmlWriter().w("hx.closeDialog();");
    if (event.handler != null) event.handler.invoke(j, op);
  }

  private static String text(BJob j) { return j.getJobState() + " " + j.getProgress() + "%"; }

  /** The event that opens the dialog. */
  public static class ProgressEvent extends Command
  {
    ProgressEvent(String title, BHxView view, IHxProgressDialogParent parent)
    {
      super(view);
      dialog = new HxProgressJobDialog(title, this, parent);
    }

    public String getName(HxOp op) { return "progress"; }

    public void setJobCompleteHandler(IJobCompleteHandler handler) { this.handler = handler; }

    public HxProgressJobDialog getDialog() { return dialog; }

    public void handle(HxOp op) throws Exception { dialog.open(op); }

    private final HxProgressJobDialog dialog;
    private IJobCompleteHandler handler;
  }

  private final ProgressEvent event;
  private final IHxProgressDialogParent parent;
}
