/* Stand-in for the framework host. */
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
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
    Type ct = componentType(op);
    if (t == null && ct == null) { out.safe(ref.toString(op)); return; }
    out.w("<select ").attr("name", op.scope("value")).w(op.canWrite() ? ">" : " disabled>").w("<option value=''></option>");
    if (ct != null)
    {
      // a component type: the station's components of that type, by slot path
      for (BComponent c : components(Sys.getStation(), ct, new java.util.ArrayList<BComponent>()))
      {
        String id = c.getSlotPath().getBody();
        out.w("<option ").attr("value", id).w(ref.isBound() && id.equals(OrionType.text(ref.getId())) ? " selected>" : ">").safe(id).w("</option>");
      }
      out.w("</select>");
      return;
    }
    OrionSession s = BOrionDatabase.find(null).createSession(op);
    try
    {
      OrionCursor c = s.scan(t);
      while (c.next())
      {
        BIOrionObject r = (BIOrionObject)c.get();
        BRef rowRef = BRef.make(r);
        out.w("<option ").attr("value", OrionType.text(rowRef.getId())).w(rowRef.equals(ref) ? " selected>" : ">").safe(r.toDisplayString(op)).w("</option>");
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
    if ((t == null && componentType(op) == null) || id == null) return op.get();
    if (id.isEmpty()) return BRef.NULL;
    if (t == null) return BRef.make(componentType(op).getTypeSpec(), BString.make(id));
    BSimple def = (BSimple)t.getKey()[0].getDefaultValue();
    return BRef.make(t.getTypeSpec(), OrionType.decode(def, id));
  }

  private static OrionType target(HxOp op)
  {
    BObject spec = op.getFacets() == null ? null : op.getFacets().get("targetType");
    Type t = spec == null ? null : BTypeSpec.make(spec.toString()).getResolvedType();
    return t instanceof OrionType ? (OrionType)t : null;
  }

  /** The target type when it names station components rather than records. */
  private static Type componentType(HxOp op)
  {
    BObject spec = op.getFacets() == null ? null : op.getFacets().get("targetType");
    Type t = spec == null ? null : BTypeSpec.make(spec.toString()).getResolvedType();
    return t instanceof OrionType ? null : t;
  }

  private static java.util.List<BComponent> components(BComponent c, Type t, java.util.List<BComponent> found)
  {
    for (BComponent k : c.getChildren(BComponent.class))
    {
      if (k.getType().is(t)) found.add(k);
      components(k, t, found);
    }
    return found;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxRefFE.class);
}
