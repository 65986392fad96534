/*
 * Writes the record's display string as a heading, then a table of property display name and
 * value. A first pass checks whether any property carries the summary flag, and a second pass
 * prints only those properties, or else every property not flagged hidden.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A record's summary: its name, then its summary properties; a record that flags none shows
 * all its visible properties.
 */
public class BHxOrionSummary
  extends BHxView
{
  public static final BHxOrionSummary INSTANCE = new BHxOrionSummary();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxOrionSummary.class);

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BComplex record = (BComplex)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='orionSummary'><h3>").safe(((BIOrionObject)record).toDisplayString(op)).w("</h3><table>");
    Property[] props = record.getPropertiesArray();
    boolean any = false;
    // One summary flag on any property switches the whole table to summary-only.
    for (int i = 0; i < props.length; i++)
      any |= Flags.isSummary(record, props[i]);
    for (int i = 0; i < props.length; i++)
    {
      // For example, with a flagged summary, b plain and c hidden, only a is shown; if a were not
      // flagged, a and b would be shown.
      if (any ? !Flags.isSummary(record, props[i]) : Flags.isHidden(record, props[i])) continue;
      BValue v = record.get(props[i]);
      out.w("<tr><td>").safe(props[i].getDefaultDisplayName(op)).w("</td><td>").safe(v.toString(op)).w("</td></tr>");
    }
    out.w("</table></div>");
  }
}
