package com.norderio.entsecHx.securityUtilHx;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;

/**
 * Sends the browser to getPath; on the host of getHostName when getStationName names another
 * station than this one.
 */
public class RedirectCommand
  extends SmartCommand
{
  public RedirectCommand(BHxView view) { super(view); }

  @Override
  public boolean isDefaultAction() { return false; }

  /** The URI path, such as /ord?station:|slot:/a; the page's own ord by default. */
  public String getPath(HxOp op) { return op.toUri(op.getOrd()); }

  /** The station holding the target; null for this station. */
  public String getStationName(HxOp op) { return null; }

  /** The host of that station; null for this host. */
  public String getHostName(HxOp op) { return null; }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    String path = getPath(op);
    String station = getStationName(op);
    String host = getHostName(op);
    if (station != null && host != null && !host.isEmpty() && !station.equals(Sys.getStation().getStationName()))
      path = "http://" + host + path;
    redirect(op, path);
  }
}
