/* Stand-in for the framework host. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIService;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Runs submitted jobs, each in its own thread, and keeps them as children (oldest first). */
public class BJobService extends BComponent implements BIService
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJobService.class);

  public BJob[] getJobs() { return getChildren(BJob.class); }

  /** Adds the job and starts it; the result is the job's slot path ord. */
  public BOrd submit(BJob job, Context cx)
  {
    add(null, job);
    job.start();
    Thread t = new Thread(() -> job.execute(cx), "job:" + job.getName());
    t.setDaemon(true);
    t.start();
    return job.getSlotPathOrd();
  }
}
