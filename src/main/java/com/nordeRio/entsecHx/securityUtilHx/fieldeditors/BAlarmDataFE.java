/*
 * A read-only field editor that renders the op's facets as a two-column HTML table, key then
 * value.
 */
package com.norderio.entsecHx.securityUtilHx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Shows an alarm's data, one row per key. */
public class BAlarmDataFE
  extends BHxFieldEditor
{
  public static final BAlarmDataFE INSTANCE = new BAlarmDataFE();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAlarmDataFE.class);

  public void write(HxOp op)
    throws Exception
  {
    BFacets data = (BFacets)op.get();
    HtmlWriter out = op.getHtmlWriter();
    String[] keys = data.list();
    out.w("<table class='alarmData'>");
    for (int i = 0; i < keys.length; i++)
      out.w("<tr><td>").safe(keys[i]).w("</td><td style='white-space:pre-wrap'>").safe(data.get(keys[i]).toString(op)).w("</td></tr>");
    out.w("</table>");
  }
}
