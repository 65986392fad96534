package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** A dialog listing a record's property values. */
class RecordDialog extends Dialog
{
  RecordDialog(String title, Command handler, BIOrionObject record)
  {
    super(title, handler);
    this.record = record;
  }

  @Override
  protected void writeContent(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table>");
    Property[] props = record.getOrionType().getProperties();
    for (int i = 0; i < props.length; i++)
    {
      BValue v = record.get(props[i]);
      out.w("<tr><td>").safe(props[i].getDefaultDisplayName(op)).w("</td><td>").safe(v == null ? "" : v.toString(op)).w("</td></tr>");
    }
    out.w("</table>");
  }

  /** Only a button that closes it. */
  @Override
  public Command[] getCommands() { return new Command[] { new Dialog.Cancel(this) }; }

  private final BIOrionObject record;
}
