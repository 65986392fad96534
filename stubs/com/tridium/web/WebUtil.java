/* Stand-in for the framework host. */
package com.tridium.web;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.servlet.http.HttpServletRequest;

/** Web helpers. */
public final class WebUtil
{
  /** The browser URL of the ord. */
  public static String toUri(HxOp op, HttpServletRequest req, BOrd ord) { return op.toUri(ord); }

  private WebUtil() {}
}
