/* Stand-in for the framework host. */
package com.tridium.smartTableHx.tab;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;

/** Helpers of tabbed and table pages. */
public final class HxTabUtil
{
  /** Writes id='scope(id)' into the open tag. */
  public static void scope(String id, HtmlWriter out, HxOp op) { out.attr("id", op.scope(id)); }

  private HxTabUtil() {}
}
