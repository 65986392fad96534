/* Replacement for the vendor's entsec module. */
package com.norderio.entsec.nav;

import com.norderio.entsec.BEnterpriseSecurityService;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** Chooses a nav group path ("A/B") among the groups of the nav tree; the empty choice is none. */
public class BEntsecGroupChooserFE extends BHxFieldEditor
{
  public static final BEntsecGroupChooserFE INSTANCE = new BEntsecGroupChooserFE();

  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<select ").attr("name", op.scope("value")).w("><option value=''></option>");
    BComponent nav = (BComponent) Sys.getService(BEnterpriseSecurityService.TYPE).get("nav");
    if (nav != null) options(nav, "", op.get().toString(), out);
    out.w("</select>");
  }

  private static void options(BComponent g, String path, String value, HtmlWriter out)
  {
    BFolder[] kids = g.getChildren(BFolder.class);
    for (int i = 0; i < kids.length; i++)
    {
      String p = path + SlotPath.unescape(kids[i].getName());
      out.w("<option ").attr("value", p).w(p.equals(value) ? " selected>" : ">").safe(p).w("</option>");
      options(kids[i], p + "/", value, out);
    }
  }

  public BObject save(HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    return v == null ? op.get() : BString.make(v);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEntsecGroupChooserFE.class);
}
