/*
 * Manage-devices hx view for an oBIX network that adds a ping button backed by a progress dialog.
 * PingCommand stores a new BPingJob in the HTTP session under "job" and hands off to
 * ProgressCommand, which passes control to the progress event. The progress dialog calls
 * submitJob, which takes the job out of the session, submits it and returns the job resolved in
 * the station. When the job finishes, ProgressCommand.invoke opens a success or error dialog.
 * While a job is shown, update refreshes the dialog and schedules further updates.
 */
package com.norderio.entsecHx.photoID.obix;

import com.tridium.hx.progress.HxProgressJobDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.securityUtil.BPingJob;
import com.norderio.entsecHx.securityUtilHx.job.BHxAbstractJobView;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;

import javax.baja.driver.ping.BIPingable;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.job.BJob;
import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Hx view for the oBIX network
 */
public class BHxObixNetworkView
  extends BHxManageDevicesView
  implements HxProgressJobDialog.IHxProgressDialogParent
{

  public static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(BHxObixNetworkView.class).getModuleName());

  /**
   * Default instance.
   */
  public static final BHxObixNetworkView INSTANCE = new BHxObixNetworkView();

  /**
   * Type generated method.
   */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxObixNetworkView.class);


  public BHxObixNetworkView()
  {
    // The constructor order matters: ProgressCommand wraps the progress event, which then takes
    // that command as its completion handler, and PingCommand needs the finished ProgressCommand.
    registerEvent(progressEvent = HxProgressJobDialog.makeProgress(lex.getText("ping.label"), this, this));
    registerEvent(progressCommand = new ProgressCommand(this, progressEvent));
    progressEvent.setJobCompleteHandler(progressCommand);
    registerEvent(pingCommand = new PingCommand(this, progressCommand));
  }

  @Override
  public void write(HxOp op) throws Exception
  {
    op.setDynamic();
    super.write(op);
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]
    {
      save,
      manageDevices, 
      pingCommand,
      upLevel
    };
  }

  @Override
  public void update(HxOp op) throws Exception
  {
    super.update(op);

    String name = op.scope("job");
    String ordStr = op.getFormValue(name);

    // While the scoped "job" form value is present, another update is forced after 750 ms, so
    // progress is polled at about that rate.
    if( ordStr != null )
      SmartCommand.forceUpdate(BRelTime.make(750L), op);


    progressEvent.getDialog().updateContent(op);
  }

  public BJob submitJob(HxProgressJobDialog dialog, HxOp op)
  {
    // The "job" session attribute is the hand-off from PingCommand.handle, and it is removed here
    // so that each stored job is submitted once.
    BJob job = (BJob)op.getRequest().getSession().getAttribute("job");
    op.getRequest().getSession().removeAttribute("job");

    BOrd jobOrd = job.submit(op);

    // submit returns an ord; prefixing "station:|" and resolving it gives the job object held by
    // the station.
    return (BJob)BOrd.make("station:|"+jobOrd).get();
  }


  /**
   * Class which actually creates the ping job and delegates to the progressCommand.
   */
  public static class PingCommand extends SmartCommand
  {

    public PingCommand(BHxView view, Command progressCommand)
    {
      super(view);
      this.progressCommand = progressCommand;
    }

    @Override
    public String getName(HxOp op)
    {
      return "ping";
    }

    @Override
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    @Override
    public boolean readonlyEnablePolicy(HxOp op)
    {
      return true;
    }

    @Override
    public void handle(HxOp op) throws Exception
    {
      // The view's subject must be BIPingable, and it becomes the target of the ping job.
      BPingJob job = new BPingJob((BIPingable) op.get());

      op.getRequest().getSession().setAttribute("job", job);

      progressCommand.handle(op);
    }
    Command progressCommand;
  }


  /**
   * Class which renders the progress dialog and handles the job-success/error views.  We use the
   * HxProgressJobDialog to track the current job and provide progress updates and handlers.
   */
  public static class ProgressCommand extends Command implements HxProgressJobDialog.IJobCompleteHandler
  {

    public ProgressCommand(BHxView view, HxProgressJobDialog.ProgressEvent progressEvent)
    {
      super(view);
      this.progressEvent = progressEvent;
    }

    public void invoke(BJob job, HxOp op) throws Exception
    {
      // Failed and canceled jobs both open the error dialog and success opens the success dialog;
      // any other state returns without opening anything.
      if( job.getJobState().equals(BJobState.failed) || job.getJobState().equals(BJobState.canceled))
      {
        BHxAbstractJobView.openErrorDialog(job, this, op);
        return;
      }

      if( job.getJobState().equals(BJobState.success))
      {
        BHxAbstractJobView.openSuccessDialog(job, this, op);
        return;
      }
    }

    @Override
    public void handle(HxOp op) throws Exception
    {
      progressEvent.handle(op);
    }

    HxProgressJobDialog.ProgressEvent progressEvent;
  }

  SmartCommand pingCommand;

  HxProgressJobDialog.ProgressEvent progressEvent;
  HxProgressJobDialog.ProgressEvent retrieveProgressEvent;
  ProgressCommand progressCommand;
}
