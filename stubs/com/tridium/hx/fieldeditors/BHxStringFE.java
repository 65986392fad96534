/* Stand-in for the framework host. */
package com.tridium.hx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Edits a string in a text field, or a text area with the facet multiLine. */
public class BHxStringFE extends BHxFieldEditor
{
  public static final BHxStringFE INSTANCE = new BHxStringFE();

  @Override
  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String ro = op.canWrite() ? "" : " readonly";
    if (op.getFacets().getb("multiLine", false))
      out.w("<textarea rows='4' cols='40' ").attr("name", op.scope("value")).w(ro + ">").safe(op.get().toString()).w("</textarea>");
    else
      out.w("<input type='text' ").attr("name", op.scope("value")).attr("value", op.get().toString()).w(ro + "/>");
  }

  /** The posted text; the value as it was when nothing was posted. */
  @Override
  public BObject save(HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    return v == null ? op.get() : BString.make(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxStringFE.class);
}
