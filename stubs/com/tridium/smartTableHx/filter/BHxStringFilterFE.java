/* Stand-in for the framework host. */
package com.tridium.smartTableHx.filter;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.bql.filter.BStringFilter;

/** Edits a string filter: pattern, match mode (matchEnum) and matchCase. */
public class BHxStringFilterFE
  extends BHxFilterFE
{
  public static final BHxStringFilterFE INSTANCE = new BHxStringFilterFE();

  static final String[] MODES = { "contains", "starts with", "ends with" };

  protected BHxStringFilterFE() {}

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BStringFilter f = (BStringFilter)op.get();
    HtmlWriter out = op.getHtmlWriter();
    String ro = op.canWrite() ? "" : " disabled";
    out.w("<select ").attr("name", op.scope("matchEnum.value")).attr("id", op.scope("matchEnum.value")).w(ro + ">");
    for (int i = 0; i < MODES.length; i++)
      out.w("<option ").attr("value", String.valueOf(i)).w(i == f.getMatchEnum() ? " selected>" : ">").safe(MODES[i]).w("</option>");
    out.w("</select><input type='text' ").attr("name", op.scope("pattern")).attr("id", op.scope("pattern"))
      .attr("value", f.getPattern()).w(ro + "/><label><input type='checkbox' value='true' ")
      .attr("name", op.scope("matchCase")).attr("id", op.scope("matchCase")).w((f.getMatchCase() ? " checked" : "") + ro + "/>match case</label>");
  }

  /** The filter with the posted fields; unchanged when they were not posted. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BStringFilter f = (BStringFilter)op.get();
    String pattern = op.getFormValue("pattern");
    if (pattern == null) return f;
    f.setPattern(pattern);
    String mode = op.getFormValue("matchEnum.value");
    if (mode != null) f.setMatchEnum(Integer.parseInt(mode));
    f.setMatchCase(op.getFormValue("matchCase") != null);
    return f;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxStringFilterFE.class);
}
