/*
 * Renders, dispatches events to, and saves a filter dialog over the table's filter entries.
 * writeContent, process and save each walk the same entries in the same order. Each makes a child
 * op named after the entry, so the scoped form names that writeContent writes are the ones save
 * reads back. An entry's editor comes from its first BFilter child, picked by class in editor. An
 * entry with no filter, or with a filter of an unlisted kind, gets no editor but still gets its
 * checkbox.
 */
package com.norderio.entsecHx.orionHx;

import com.norderio.entsec.filter.BEnumStringFilter;
import com.norderio.entsec.filter.BPersonnelChangeTargetStringFilter;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.filter.BRefStringFilter;
import com.norderio.entsecHx.filter.BHxEnumStringFilterFE;
import com.norderio.entsecHx.filter.BHxPersonnelChangeTargetStringFilterFE;
import com.norderio.entsecHx.filter.BHxRefStringFilterFE;
import com.norderio.entsecHx.orionToolsHx.BHxRefFilterFE;
import com.tridium.bql.filter.BEnumFilter;
import com.tridium.bql.filter.BFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BStringFilter;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.filter.BHxEnumFilterFE;
import com.tridium.smartTableHx.filter.BHxStringFilterFE;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;

/**
 * The filter dialog of a dynamic table: per filter entry an "active" box and the editor of its
 * filter.
 */
class FilterDialog extends Dialog
{
  FilterDialog(Command handler, BDynamicTable table)
  {
    super("Filter", handler);
    this.table = table;
  }

  @Override
  protected void writeContent(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<table>");
    // The entries are read from the table on every call rather than kept, so write, process and
    // save all see the table's current options.
    BFilterEntry[] entries = table.getFilterOptions().getChildren(BFilterEntry.class);
    for (int i = 0; i < entries.length; i++)
    {
      // The child op is named by the entry, so each entry's "active" box and editor fields get
      // distinct scoped form names.
      HxOp entryOp = op.make(entries[i].getName(), entries[i], null);
      out.w("<tr><td><input type='checkbox' value='true' ");
      out.attr("name", entryOp.scope("active"));
      if (entries[i].getActive()) out.w(" checked");
      out.w("/>").safe(entries[i].getDisplayName(op)).w("</td><td>");
      Tab tab = tab(entries[i], entryOp);
      if (tab != null) tab.write();
      out.w("</td></tr>");
    }
    out.w("</table>");
  }

  /** Lets the filters' editors handle an event aimed at them. */
  boolean process(HxOp op)
    throws Exception
  {
    BFilterEntry[] entries = table.getFilterOptions().getChildren(BFilterEntry.class);
    for (int i = 0; i < entries.length; i++)
    {
      Tab tab = tab(entries[i], op.make(entries[i].getName(), entries[i], null));
      // The first editor that handles the event ends the walk, and later entries are not asked.
      if (tab != null && tab.process()) return true;
    }
    return false;
  }

  /** Reads the posted boxes and filters back into the entries. */
  void save(HxOp op)
    throws Exception
  {
    BFilterEntry[] entries = table.getFilterOptions().getChildren(BFilterEntry.class);
    for (int i = 0; i < entries.length; i++)
    {
      HxOp entryOp = op.make(entries[i].getName(), entries[i], null);
      Tab tab = tab(entries[i], entryOp);
      // The editor saves first, and then the active flag is set.
      if (tab != null) tab.save();
      // A browser posts no value for an unticked checkbox, so an absent "active" value means the
      // entry is made inactive.
      entries[i].setActive(entryOp.getFormValue("active") != null);
    }
  }

  private static Tab tab(BFilterEntry entry, HxOp entryOp)
  {
    BFilter[] f = entry.getChildren(BFilter.class);
    // With no filter child there is no editor, and callers skip the entry.
    if (f.length == 0) return null;
    // Only the first filter child is edited; any later ones are left as they are.
    BHxView fe = editor(f[0]);
    return fe == null ? null : new Tab(fe, entryOp.make(f[0].getName(), f[0], null), entryOp);
  }

  /** The editor of a filter, by its kind. */
  static BHxView editor(BFilter f)
  {
    // The checks run in order, so a filter that is an instance of more than one listed class gets
    // the editor of the earliest match.
    if (f instanceof BRefStringFilter) return BHxRefStringFilterFE.INSTANCE;
    if (f instanceof BEnumStringFilter) return BHxEnumStringFilterFE.INSTANCE;
    if (f instanceof BPersonnelChangeTargetStringFilter) return BHxPersonnelChangeTargetStringFilterFE.INSTANCE;
    if (f instanceof BStringFilter) return BHxStringFilterFE.INSTANCE;
    if (f instanceof BRefFilter) return BHxRefFilterFE.INSTANCE;
    if (f instanceof BEnumFilter) return BHxEnumFilterFE.INSTANCE;
    return null;
  }

  /**
   * The table whose filter options the dialog reads and writes on each call.
   */
  private final BDynamicTable table;
}
