/* Stand-in for the framework host. */
package com.tridium.web.servlets;

import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.web.BWebProfileConfig;
import javax.baja.web.UserAgent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** Writes the applet that opens an ord in the desktop tool inside the page. */
public final class WbServlet
{
  /** Writes the applet tag; params holds extra "name=value" parameters. */
  public static void writeApplet(UserAgent agent, HttpServletRequest req, HttpServletResponse resp, HtmlWriter out,
                                 String width, String height, String ord, String lang, String profile, String user,
                                 BComponent service, BWebProfileConfig config, String[] params)
  {
    out.w("<applet name='wbapplet' width='").safe(width).w("' height='").safe(height).w("'>");
    param(out, "ord", ord);
    param(out, "profile", profile);
    param(out, "user", user);
    param(out, "lang", lang);
    for (String p : params)
    {
      int eq = p.indexOf('=');
      param(out, eq < 0 ? p : p.substring(0, eq), eq < 0 ? "" : p.substring(eq + 1));
    }
    out.w("</applet>");
  }

  private static void param(HtmlWriter out, String name, String value)
  {
    out.w("<param ").attr("name", name).attr("value", value).w("/>");
  }

  private WbServlet() {}
}
