/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.securityUtil;

import javax.baja.driver.ping.BIPingable;
import javax.baja.job.BSimpleJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Pings its target once; the job fails with the target's error. */
public class BPingJob extends BSimpleJob
{
  public BPingJob() {}

  public BPingJob(BIPingable target) { this.target = target; }

  public void run(Context cx) throws Exception
  {
    String name = target instanceof BComponent ? ((BComponent) target).getName() : String.valueOf(target);
    log().message("Ping " + name);
    target.doPing();
    log().success(name + " is ok");
  }

  private BIPingable target;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingJob.class);
}
