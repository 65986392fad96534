/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Type;
import javax.servlet.http.HttpSession;

/** The options objects of a session, one per type, made with their defaults on first load. */
public class HxOptionsManager
{
  public HxOptionsManager(HxOp op) { this.op = op; }

  public BObject load(Type type)
  {
    HttpSession session = op.getRequest().getSession();
    String key = "hx.options." + type;
    synchronized (session)
    {
      BObject options = (BObject)session.getAttribute(key);
      if (options == null) session.setAttribute(key, options = type.getInstance());
      return options;
    }
  }

  private final HxOp op;
}
