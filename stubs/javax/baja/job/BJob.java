/* Stand-in for the framework host. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A unit of work run by the station's job service, with its state, times, progress and log. */
public abstract class BJob extends BComponent
{
  public static final Property jobState = newProperty(Flags.READONLY, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState) get(jobState); }
  protected void setJobState(BJobState v) { set(jobState, v, null); }

  public static final Property progress = newProperty(Flags.READONLY, 0, null);
  public int getProgress() { return getInt(progress); }

  public static final Property startTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);
  public BAbsTime getStartTime() { return (BAbsTime) get(startTime); }

  public static final Property endTime = newProperty(Flags.READONLY, BAbsTime.NULL, null);

  public static final Action cancel = newAction(0, null);
  public void cancel() { invoke(cancel, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);

  /** Hands the job to the station's job service; the result is its slot path ord. */
  public BOrd submit(Context cx) { return ((BJobService) Sys.getService(BJobService.TYPE)).submit(this, cx); }

  public boolean isAlive() { return getJobState().isRunning(); }

  /** Asks a running job to stop; the job ends itself with canceled(). */
  public void doCancel()
  {
    if (getJobState() == BJobState.running) setJobState(BJobState.canceling);
  }

  public JobLog log() { return log; }

  public void progress(int percent) { setInt(progress, percent, null); }

  public void success() { complete(BJobState.success); }

  public void canceled() { complete(BJobState.canceled); }

  public void failed(Throwable cause)
  {
    if (cause != null) log.failed(cause.toString(), cause);
    complete(BJobState.failed);
  }

  /** Runs the job's work in the calling thread; subclasses hold the work. */
  void execute(Context cx) { success(); }

  void start()
  {
    set(startTime, BAbsTime.now(), null);
    setJobState(BJobState.running);
  }

  private void complete(BJobState s)
  {
    setJobState(s);
    set(endTime, BAbsTime.now(), null);
  }

  private final JobLog log = new JobLog();
}
