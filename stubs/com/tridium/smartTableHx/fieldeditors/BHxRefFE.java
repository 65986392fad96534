/* Stand-in for the framework host. */
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;

/**
 * Edits a BRef as a choice among the records of the facet targetType; without the facet the
 * ref is shown as text.
 */
public class BHxRefFE
  extends BHxFieldEditor
{
  public static final BHxRefFE INSTANCE = new BHxRefFE();

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BRef ref = (BRef)op.get();
    HtmlWriter out = op.getHtmlWriter();
    OrionType t = target(op);
    if (t == null) { out.safe(ref.toString(op)); return; }
    out.w("<select ").attr("name", op.scope("value")).w(op.canWrite() ? ">" : " disabled>").w("<option value=''></option>");
    OrionSession s = BOrionDatabase.find(null).createSession(op);
    try
    {
      OrionCursor c = s.scan(t);
      while (c.next())
      {
        BIOrionObject r = (BIOrionObject)c.get();
        BRef rr = BRef.make(r);
        out.w("<option ").attr("value", OrionType.text(rr.getId())).w(rr.equals(ref) ? " selected>" : ">").safe(r.toDisplayString(op)).w("</option>");
      }
    }
    finally
    {
      s.close();
    }
    out.w("</select>");
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    OrionType t = target(op);
    String id = op.getFormValue("value");
    if (t == null || id == null) return op.get();
    if (id.isEmpty()) return BRef.NULL;
    BSimple def = (BSimple)t.getKey()[0].getDefaultValue();
    return BRef.make(t.getTypeSpec(), OrionType.decode(def, id));
  }

  private static OrionType target(HxOp op)
  {
    BObject spec = op.getFacets() == null ? null : op.getFacets().get("targetType");
    return spec == null ? null : OrionType.of(BTypeSpec.make(spec.toString()).getResolvedType());
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxRefFE.class);
}
