/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import java.util.Arrays;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.smartTableHx.tab.Tab;

/**
 * Edits the properties of the op's target, one row each. A value is edited by the first field
 * editor agent on its type, else as text (a box for booleans). The row of property p has the
 * id scope(p) and its text input the name scope(p + ".value").
 */
public class BHxFieldSheet
  extends BHxView
{
  public static final BHxFieldSheet INSTANCE = new BHxFieldSheet();

  public BHxFieldSheet() {}

  public static BFacets getFieldsProvidedFacets(String[] names) { return BFacets.make("fieldsProvided", String.join(",", names)); }

  public static BFacets getFieldEditorsProvidedFacets(String[] typeSpecs) { return BFacets.make("fieldEditorsProvided", String.join(",", typeSpecs)); }

  public static BFacets getTypesExcludedFacets(String[] typeSpecs) { return BFacets.make("typesExcluded", String.join(",", typeSpecs)); }

  /** One tab per shown property; its view is null for a value edited as text. */
  public Tab[] getTabs(HxOp op)
  {
    BComplex target = (BComplex)op.get();
    List<String> fields = list(op, "fieldsProvided");
    List<String> editors = list(op, "fieldEditorsProvided");
    List<String> excluded = list(op, "typesExcluded");
    Array<Tab> tabs = new Array<Tab>(Tab.class);
    Property[] props = target.getPropertiesArray();
    for (int i = 0; i < props.length; i++)
    {
      Property p = props[i];
      BValue v = target.get(p);
      if (fields != null && !fields.contains(p.getName())) continue;
      if (fields == null && Flags.isHidden(target, p)) continue;
      if (excluded != null && excluded.contains(v.getType().toString())) continue;
      BHxView fe = null;
      if (editors != null && fields != null && fields.indexOf(p.getName()) < editors.size())
        fe = instance(Sys.getRegistry().getType(editors.get(fields.indexOf(p.getName()))).getType());
      BObject named = target.getSlotFacets(p) == null ? null : target.getSlotFacets(p).get("fieldEditor");
      if (fe == null && named != null) fe = instance(Sys.getRegistry().getType(named.toString()).getType());
      if (fe == null) fe = editorFor(v);
      tabs.add(new PropertyTab(fe, p, op.make(p.getName(), v, target.getSlotFacets(p)), op));
    }
    return tabs.trim();
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("sheet")).w("/>");
    out.w("<table class='fieldSheet'>");
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++) writeRow(tabs[i], out, op);
    out.w("</table>");
  }

  /** Writes the row of one property. */
  public void writeRow(Tab tab, HtmlWriter out, HxOp op)
    throws Exception
  {
    String name = ((PropertyTab)tab).property.getName();
    out.w("<tr ").attr("id", op.scope(name)).w("><td>").safe(tab.title).w("</td><td>");
    if (tab.view != null) tab.write();
    else
    {
      BValue v = (BValue)tab.op.get();
      String ro = op.canWrite() && !Flags.isReadonly((BComplex)op.get(), ((BComplex)op.get()).getProperty(name)) ? "" : " disabled";
      if (v.getType() == javax.baja.sys.BBoolean.TYPE)
        out.w("<input type='checkbox' value='true' ").attr("name", op.scope(name + ".value"))
          .w((((javax.baja.sys.BBoolean)v).getBoolean() ? " checked" : "") + ro + "/>");
      else
        out.w("<input type='text' ").attr("name", op.scope(name + ".value")).attr("value", v.toString(op)).w(ro + "/>");
    }
    out.w("</td></tr>");
  }

  /** A posted event of a field's editor (its tables' buttons) goes to that editor. */
  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    if (super.process(op)) return true;
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
      if (tabs[i].view != null && tabs[i].process()) return true;
    return false;
  }

  /** The target with the posted values set; the target as it was when the sheet was not posted. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BComplex target = (BComplex)op.get();
    if (op.getFormValue("sheet") == null) return target;
    Tab[] tabs = getTabs(op);
    for (int i = 0; i < tabs.length; i++)
    {
      Property p = ((PropertyTab)tabs[i]).property;
      String name = p.getName();
      if (Flags.isReadonly(target, p)) continue;
      BValue v = target.get(p);
      if (tabs[i].view != null)
      {
        BObject saved = tabs[i].save();
        if (saved != v) target.set(p, (BValue)saved);
      }
      else if (v.getType() == javax.baja.sys.BBoolean.TYPE)
        target.setBoolean(p, "true".equals(op.getFormValue(name + ".value")), null);
      else
      {
        String text = op.getFormValue(name + ".value");
        if (text == null) continue;
        target.set(p, v instanceof BString ? BString.make(text) : (BValue)((javax.baja.sys.BSimple)v).decodeFromString(text));
      }
    }
    return target;
  }

  /** The tab of one property. */
  public static class PropertyTab extends Tab
  {
    PropertyTab(BHxView fe, Property property, HxOp op, HxOp parent)
    {
      super(fe, property.getDefaultDisplayName(op), op, parent);
      this.property = property;
    }

    public final Property property;
  }

  /** The editor of a value: BHxEnumFE for enums, else the first field editor agent on its type. */
  static BHxView editorFor(BValue v)
  {
    if (v instanceof javax.baja.sys.BEnum) return BHxEnumFE.INSTANCE;
    if (v instanceof BComplex) return INSTANCE;
    AgentList agents = Sys.getRegistry().getAgents(v.getType().getTypeInfo());
    for (int i = 0; i < agents.size(); i++)
    {
      AgentInfo a = agents.get(i);
      BHxView fe = a == null ? null : instance(a.getAgentType().getType());
      if (fe instanceof BHxFieldEditor) return fe;
    }
    return null;
  }

  /** The INSTANCE of a view type. */
  static BHxView instance(Type t)
  {
    try
    {
      Object o = t.getTypeClass().getField("INSTANCE").get(null);
      return o instanceof BHxView ? (BHxView)o : null;
    }
    catch (ReflectiveOperationException e)
    {
      return null;
    }
  }

  private static List<String> list(HxOp op, String key)
  {
    BObject v = op.getFacets() == null ? null : op.getFacets().get(key);
    return v == null ? null : Arrays.asList(v.toString().split(","));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFieldSheet.class);
}
