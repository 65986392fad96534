/* Stand-in for the framework host. */
package com.tridium.hx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits an enum as a choice of its range. The facet fireEventOnSave is script run when the
 * choice changes.
 */
public class BHxEnumFE
  extends BHxFieldEditor
{
  public static final BHxEnumFE INSTANCE = new BHxEnumFE();

  /** Asks for the plain choice of a frozen enum, even for a dynamic one. */
  public static final javax.baja.sys.BFacets PREFER_FROZEN_EDITOR = javax.baja.sys.BFacets.make("preferFrozenEditor", true);

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BEnum e = (BEnum)op.get();
    HtmlWriter out = op.getHtmlWriter();
    BObject js = op.getFacets() == null ? null : op.getFacets().get("fireEventOnSave");
    out.w("<select ").attr("name", op.scope("value")).attr("id", op.scope("value"));
    if (js != null) out.w("onchange='" + js + "'");
    out.w(op.canWrite() ? ">" : " disabled>");
    BEnumRange range = e.getRange();
    int[] ords = range.getOrdinals();
    for (int i = 0; i < ords.length; i++)
      out.w("<option ").attr("value", String.valueOf(ords[i])).w(ords[i] == e.getOrdinal() ? " selected>" : ">")
        .safe(range.getDisplayTag(ords[i], op)).w("</option>");
    out.w("</select>");
  }

  /** The chosen value; the value as it was when nothing was posted. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BEnum e = (BEnum)op.get();
    String v = op.getFormValue("value");
    if (v == null) return e;
    int ordinal = Integer.parseInt(v);
    return e instanceof BDynamicEnum ? BDynamicEnum.make(ordinal, e.getRange()) : e.getRange().get(ordinal);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxEnumFE.class);
}
