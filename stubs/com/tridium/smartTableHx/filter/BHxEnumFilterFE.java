/* Stand-in for the framework host. */
package com.tridium.smartTableHx.filter;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BEnumFilter;

/** Edits an enum filter: one box per value of its range. */
public class BHxEnumFilterFE
  extends BHxFilterFE
{
  public static final BHxEnumFilterFE INSTANCE = new BHxEnumFilterFE();

  protected BHxEnumFilterFE() {}

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BEnumFilter f = (BEnumFilter)op.get();
    HtmlWriter out = op.getHtmlWriter();
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("present")).w("/>");
    BEnumRange range = f.getRange();
    int[] ords = range.getOrdinals();
    BEnum[] chosen = f.getEnumValues().getChildren(BEnum.class);
    for (int i = 0; i < ords.length; i++)
    {
      String tag = range.getTag(ords[i]);
      boolean on = false;
      for (int j = 0; j < chosen.length; j++) on |= chosen[j].getTag().equals(tag);
      out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope(tag))
        .w((on ? " checked" : "") + (op.canWrite() ? "" : " disabled") + "/>").safe(range.getDisplayTag(ords[i], op)).w("</label>");
    }
  }

  /** The filter holding the ticked values; unchanged when the boxes were not posted. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BEnumFilter f = (BEnumFilter)op.get();
    if (op.getFormValue("present") == null) return f;
    f.getEnumValues().removeAll();
    BEnumRange range = f.getRange();
    int[] ords = range.getOrdinals();
    for (int i = 0; i < ords.length; i++)
      if (op.getFormValue(range.getTag(ords[i])) != null) f.getEnumValues().add(null, range.get(ords[i]));
    return f;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxEnumFilterFE.class);
}
