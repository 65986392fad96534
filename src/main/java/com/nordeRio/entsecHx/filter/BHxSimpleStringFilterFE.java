/*
 * Edits a BStringFilter in place. write renders a text input for the pattern and checkboxes for
 * exact and matchCase, all disabled when the op cannot write. save reads these fields back into
 * the same filter object and returns it. The posted pattern field marks that the form was actually
 * submitted.
 */
package com.norderio.entsecHx.filter;

import com.tridium.bql.filter.BStringFilter;
import com.tridium.smartTableHx.filter.BHxFilterFE;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Edits a string filter's pattern, exact and matchCase fields. save writes them into the op's
 * filter; a request without the fields leaves it as it is.
 */
public class BHxSimpleStringFilterFE
  extends BHxFilterFE
{
  public static final BHxSimpleStringFilterFE INSTANCE = new BHxSimpleStringFilterFE();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSimpleStringFilterFE.class);

  protected BHxSimpleStringFilterFE() {}

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BStringFilter filter = (BStringFilter)op.get();
    HtmlWriter out = op.getHtmlWriter();
    // Browsers do not post disabled inputs, so a read-only form sends no pattern and save leaves
    // the filter unchanged.
    String ro = op.canWrite() ? "" : " disabled";
    out.w("<input type='text' ").attr("name", op.scope("pattern")).attr("id", op.scope("pattern"))
      .attr("value", filter.getPattern()).w(ro + "/>");
    box("exact", filter.getExact(), ro, op);
    box("matchCase", filter.getMatchCase(), ro, op);
  }

  private static void box(String name, boolean on, String ro, HxOp op)
    throws Exception
  {
    // value='true' is only a token, since save checks whether the field was posted at all, and an
    // unchecked box posts nothing.
    op.getHtmlWriter().w("<label><input type='checkbox' value='true' ").attr("name", op.scope(name))
      .attr("id", op.scope(name)).w((on ? " checked" : "") + ro + "/>").safe(name).w("</label>");
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BStringFilter filter = (BStringFilter)op.get();
    String pattern = op.getFormValue("pattern");
    // Without the pattern, an absent checkbox cannot be told from an unchecked one, so no field is
    // changed.
    if (pattern == null) return filter;
    filter.setPattern(pattern);
    // A posted field means checked; an unchecked box posts nothing and so clears the flag.
    filter.setExact(op.getFormValue("exact") != null);
    filter.setMatchCase(op.getFormValue("matchCase") != null);
    return filter;
  }
}
