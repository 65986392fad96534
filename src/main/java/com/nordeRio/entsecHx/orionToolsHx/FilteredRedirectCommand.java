package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.filter.BFilter;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.filter.BRefStringFilter;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/**
 * Opens a report filtered by the selected records. Each filter entry of the report's options
 * is offered to the command; the entries it does not take go through alterFilterEntry.
 */
public abstract class FilteredRedirectCommand extends SmartCommand
{
  public FilteredRedirectCommand(BHxView view) { super(view); }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

  public abstract BDynamicTable getReport(HxOp op);

  /** The component holding the report's filter entries. */
  public BComponent getOptionsManagerSubject(HxOp op) { return getReport(op); }

  /** The records to filter by: the selected rows'. */
  public BIOrionObject[] getSubjects(HxOp op) { return (BIOrionObject[])((BHxDynamicTableView)getView()).getSubjects(op); }

  /** Sets the entry to the subjects and turns it on; false when the entry is not this command's. */
  protected abstract boolean setEntry(BFilterEntry entry, BIOrionObject[] subjects, HxOp op);

  /** Any other entry is turned off, so the report shows just the subjects. True means handled. */
  public boolean alterFilterEntry(BFilterEntry filterEntry, HxOp op)
  {
    filterEntry.setActive(false);
    return true;
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    BIOrionObject[] subjects = getSubjects(op);
    BFilterEntry[] entries = getOptionsManagerSubject(op).getChildren(BFilterEntry.class);
    for (int i = 0; i < entries.length; i++)
      if (!setEntry(entries[i], subjects, op)) alterFilterEntry(entries[i], op);
    redirect(op, op.toUri(BOrd.make("station:|" + getReport(op).getSlotPath())));
  }

  /** The refs of the subjects, as a list of the given record type. */
  static BRefList refs(BOrionTypeId type, BIOrionObject[] subjects)
  {
    return subjects.length == 0 ? BRefList.make(type) : BRefList.make(subjects[0].getOrionType(), subjects);
  }

  /** Filters a report by a string filter of getFilterType holding the subjects. */
  public abstract static class RefStringFilter extends FilteredRedirectCommand
  {
    public RefStringFilter(BHxView view) { super(view); }

    /** The type of the ref string filter to set. */
    public abstract Type getFilterType(HxOp op);

    protected boolean setEntry(BFilterEntry entry, BIOrionObject[] subjects, HxOp op)
    {
      BFilter[] f = entry.getChildren(BFilter.class);
      for (int i = 0; i < f.length; i++)
      {
        if (!f[i].getType().is(getFilterType(op))) continue;
        BRefStringFilter filter = (BRefStringFilter)f[i];
        filter.getRefFilter().setRefs(refs(filter.getRefFilter().getRefs().getTypeId(), subjects));
        OrionSession session = getReport(op).getOrionDatabase().createSession(op);
        try
        {
          filter.setPattern(filter.getPattern(session));
        }
        finally
        {
          session.close();
        }
        filter.setMatchEnum(0);
        filter.setExact(false);
        filter.setMatchCase(true);
        entry.setActive(true);
        return true;
      }
      return false;
    }
  }

  /** Filters a report by the ref filter over getRefType, set to the subjects. */
  public abstract static class RefFilter extends FilteredRedirectCommand
  {
    public RefFilter(BHxView view) { super(view); }

    /** The record type of the ref filter to set. */
    public abstract Type getRefType(HxOp op);

    protected boolean setEntry(BFilterEntry entry, BIOrionObject[] subjects, HxOp op)
    {
      BOrionTypeId type = BOrionTypeId.make(getRefType(op).getTypeSpec().toString());
      BFilter[] f = entry.getChildren(BFilter.class);
      for (int i = 0; i < f.length; i++)
      {
        BRefFilter refFilter = f[i] instanceof BRefStringFilter ? ((BRefStringFilter)f[i]).getRefFilter()
          : f[i] instanceof BRefFilter ? (BRefFilter)f[i] : null;
        if (refFilter == null || !refFilter.getRefs().getTypeId().equals(type)) continue;
        refFilter.setRefs(refs(type, subjects));
        if (f[i] instanceof BRefStringFilter) ((BRefStringFilter)f[i]).setPattern("");
        entry.setActive(true);
        return true;
      }
      return false;
    }
  }
}
