/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.nav;

import com.norderio.entsec.securityUtil.BActivityMonitor;
import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import com.tridium.alarm.BConsoleRecipient;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;

/** The "entsecnav:" ords: "entsecnav:/Group/Sub" is a node of the nav tree, as a nav container. */
public final class EntsecNavScheme
{
  public static void register() { BOrd.registerScheme("entsecnav", EntsecNavScheme::resolve); }

  static BObject resolve(OrdTarget base, String body, Context cx)
  {
    if (body.equals("alarmConsole")) return alarmConsole(cx);
    BINavNode node = BEntsecNavNode.root();
    for (String name : body.split("/"))
    {
      if (name.isEmpty()) continue;
      BINavNode next = null;
      for (BINavNode kid : node.getNavChildren())
        if (kid instanceof BEntsecNavNode && ((BEntsecNavNode) kid).getName().equals(name)) next = kid;
      if (next == null) throw new UnresolvedException("No nav node " + body);
      node = next;
    }
    return new BEntsecNavContainer(node);
  }

  /**
   * "entsecnav:alarmConsole": the console of the user's alarm console options, else the alarm
   * service's first console recipient that is not an activity monitor.
   */
  static BObject alarmConsole(Context cx)
  {
    BUser user = cx == null ? null : cx.getUser();
    BValue options = user == null ? null : user.get("entsec_SecurityAlarmConsoleOptions");
    if (options instanceof BSecurityAlarmConsoleOptions && !((BSecurityAlarmConsoleOptions) options).getDefaultAlarmConsole().isNull())
      return ((BSecurityAlarmConsoleOptions) options).getDefaultAlarmConsole().get(null, cx);
    for (BConsoleRecipient c : Sys.getService(BAlarmService.TYPE).getChildren(BConsoleRecipient.class))
      if (!(c instanceof BActivityMonitor)) return c;
    return null;
  }

  private EntsecNavScheme() {}
}
