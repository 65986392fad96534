/* Stand-in for the framework host. */
package com.tridium.nd;

import java.net.InetSocketAddress;
import java.net.Socket;

import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The entry of another station: its name and address (host:port). A ping sets the status: a
 * disabled entry is down, an enabled one is up unless its address is set and refuses a connection.
 */
public class BNiagaraStation extends BComponent
{
  public static final Property stationName = newProperty(0, "", null);
  public static final Property address = newProperty(0, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property status = newProperty(Flags.READONLY, BStatus.ok, null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }
  public String getAddress() { return getString(address); }
  public void setAddress(String v) { setString(address, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public BStatus getStatus() { return (BStatus)get(status); }

  /** The host of the address. */
  public javax.baja.naming.BHost getRemoteHost()
  {
    String a = getAddress();
    return new javax.baja.naming.BHost(a.lastIndexOf(':') > 0 ? a.substring(0, a.lastIndexOf(':')) : a);
  }

  public void doPing()
  {
    boolean up = getEnabled();
    String a = getAddress();
    int colon = a.lastIndexOf(':');
    if (up && colon > 0)
    {
      try (Socket s = new Socket())
      {
        s.connect(new InetSocketAddress(a.substring(0, colon), Integer.parseInt(a.substring(colon + 1))), 2000);
      }
      catch (Exception e)
      {
        up = false;
      }
    }
    set(status, up ? BStatus.ok : BStatus.down, null);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraStation.class);
}
