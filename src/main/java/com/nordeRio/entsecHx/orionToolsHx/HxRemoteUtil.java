package com.norderio.entsecHx.orionToolsHx;

import com.tridium.nd.BNiagaraStation;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/** Reaches components of the other stations this station has entries for. */
public final class HxRemoteUtil
{
  /**
   * The component at the ord's slot path on the named station, as its station entry here holds
   * it; null when the station has no entry, does not answer a ping, or the entry lacks the path.
   */
  public static BComponent getRemoteComponent(BOrd ord, String stationName, HxOp op)
  {
    BNiagaraStation station = find(Sys.getStation(), stationName);
    if (station == null) return null;
    station.doPing();
    if (!station.getStatus().isOk()) return null;
    BComponent proxy = station;
    String path = ord.toString().substring(ord.toString().indexOf(":/") + 1);
    for (String name : path.split("/"))
      if (!name.isEmpty() && proxy != null) proxy = proxy.get(name) instanceof BComponent ? (BComponent)proxy.get(name) : null;
    return proxy;
  }

  private static BNiagaraStation find(BComponent c, String name)
  {
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i] instanceof BNiagaraStation && ((BNiagaraStation)kids[i]).getStationName().equals(name)) return (BNiagaraStation)kids[i];
      BNiagaraStation s = find(kids[i], name);
      if (s != null) return s;
    }
    return null;
  }

  private HxRemoteUtil() {}
}
