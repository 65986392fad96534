package com.norderio.entsecHx.securityUtilHx.job;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.job.JobLog;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The base of the job views: the icon of a job state, and the dialogs that show how a job ended,
 * each with the job's log.
 */
public abstract class BHxAbstractJobView
  extends BHxView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAbstractJobView.class);

  /** The icon of the state: running, success, failed or canceled; blank otherwise. */
  public static BImage getJobStateImage(BJobState state)
  {
    String name = state.isRunning() ? "running" : state == BJobState.success ? "success"
      : state == BJobState.failed ? "failed" : state == BJobState.canceled ? "canceled" : "blank";
    return BImage.make("module://icons/x16/job/" + name + ".png");
  }

  public static void openErrorDialog(BJob job, Command handler, HxOp op)
    throws Exception
  {
    new JobDialog("Error", handler, job).open(op);
  }

  public static void openSuccessDialog(BJob job, Command handler, HxOp op)
    throws Exception
  {
    new JobDialog("Success", handler, job).open(op);
  }

  /** The job's end state and its log, with a button that closes it. */
  static class JobDialog extends Dialog
  {
    JobDialog(String title, Command handler, BJob job)
    {
      super(title, handler);
      this.job = job;
    }

    @Override
    protected void writeContent(HxOp op)
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w("<div class='job-state'><img ").attr("src", getJobStateImage(job.getJobState())).w("/>")
        .safe(job.getJobState().getTag()).w("</div><ul class='job-log'>");
      JobLog.Item[] items = job.log().getItems();
      for (int i = 0; i < items.length; i++)
        out.w("<li>").safe(items[i]).w("</li>");
      out.w("</ul>");
    }

    @Override
    public Command[] getCommands() { return new Command[] { new Dialog.Cancel(this) }; }

    private final BJob job;
  }
}
