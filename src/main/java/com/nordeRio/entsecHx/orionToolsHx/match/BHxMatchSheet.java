package com.norderio.entsecHx.orionToolsHx.match;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The field sheet of a record beside a second record (the HxOp in the request attribute
 * scope("op2")): each row shows the other's value and a box "&lt;name&gt;.take"; on save the
 * ticked rows take the other's value, the rest keep what was typed.
 */
public class BHxMatchSheet
  extends BHxFieldSheet
{
  public static final BHxMatchSheet INSTANCE = new BHxMatchSheet();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxMatchSheet.class);

  static BComplex other(HxOp op) { return (BComplex)((HxOp)op.getRequest().getAttribute(op.scope("op2"))).get(); }

  @Override
  public void writeRow(Tab tab, HtmlWriter out, HxOp op)
    throws Exception
  {
    String name = ((PropertyTab)tab).property.getName();
    int start = out.length();
    super.writeRow(tab, out, op);
    String row = out.cut(start);
    BValue v = other(op).get(name);
    out.w(row.substring(0, row.length() - "</tr>".length())).w("<td>").safe(v == null ? "" : v.toString(op))
      .w("</td><td><input type='checkbox' value='true' ").attr("name", op.scope(name + ".take")).w("/></td></tr>");
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BComplex target = (BComplex)super.save(op);
    BComplex other = other(op);
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
    {
      Property p = ((PropertyTab)tabs[i]).property;
      if (op.getFormValue(p.getName() + ".take") != null && !Flags.isReadonly(target, p) && other.get(p.getName()) != null)
        target.set(p, other.get(p.getName()).newCopy());
    }
    return target;
  }
}
