package com.norderio.entsecHx.filter;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * Edits an ord as a choice of the components of the facet targetType under the facet base (the
 * station by default): the chosen one's slot path ord, or BOrd.NULL for none.
 */
public class BHxSmartOrdFE
  extends BHxFieldEditor
{
  public static final BHxSmartOrdFE INSTANCE = new BHxSmartOrdFE();

  /** The components of the type at or below c. */
  public static BComponent[] find(BComponent c, Type t)
  {
    Array<BComponent> list = new Array<BComponent>(BComponent.class);
    add(c, t, list);
    return list.trim();
  }

  private static void add(BComponent c, Type t, Array<BComponent> list)
  {
    if (c.getType().is(t)) list.add(c);
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++) add(kids[i], t, list);
  }

  /** The candidates the facets name. */
  public static BComponent[] getCandidates(HxOp op)
  {
    String base = op.getFacets().gets("base", "");
    BComponent root = base.isEmpty() ? Sys.getStation() : (BComponent)BOrd.make("station:|" + base).get();
    return find(root, BTypeSpec.make(op.getFacets().gets("targetType", "baja:Component")).getResolvedType());
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    String current = op.get().toString();
    out.w("<select ").attr("name", op.scope("value")).w("><option value=''>")
      .safe(Lexicon.make(BHxSmartOrdFE.class).getText("none")).w("</option>");
    BComponent[] all = getCandidates(op);
    for (int i = 0; i < all.length; i++)
    {
      String path = all[i].getSlotPathOrd().toString();
      out.w("<option ").attr("value", path).w(path.equals(current) ? "selected>" : ">").safe(all[i].toDisplayPathString(op)).w("</option>");
    }
    out.w("</select>");
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    String v = op.getFormValue("value");
    return v == null ? op.get() : BOrd.make(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartOrdFE.class);
}
