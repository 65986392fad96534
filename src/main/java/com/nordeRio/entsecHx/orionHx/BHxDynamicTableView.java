package com.norderio.entsecHx.orionHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

/**
 * The table of a BDynamicTable's orion records: one row per record, one column per property of
 * the row type. A row's key is the record's handle unless a subclass keys it otherwise.
 */
public class BHxDynamicTableView
  extends BHxSmartTableView
{
  public static final BHxDynamicTableView INSTANCE = new BHxDynamicTableView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxDynamicTableView.class);

  protected Lexicon lex = Lexicon.make("entsecHx");

  public SmartCommand hyperlinkCommand;
  public SmartCommand filterCommand;
  public SmartCommand exportCommand;

  public BHxDynamicTableView()
  {
    registerEvent(hyperlinkCommand = new HyperlinkCommand(this, lex));
    registerEvent(filterCommand = new FilterCommand(this));
    registerEvent(exportCommand = new ExportCommand(this));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { hyperlinkCommand, filterCommand, exportCommand };
  }

  @Override
  public String getPageTitle(HxOp op)
    throws Exception
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    return dt.getDisplayName(op);
  }

  /**
   * A posted event runs the button of that name first, so a command a subclass put in a field
   * runs rather than the one it replaced under the same name; a button that is not enabled is refused.
   */
  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    String event = op.getRequest().getParameter(HxOp.EVENT);
    SmartCommand[] cmds = getButtonCommands(op);
    for (int i = 0; i < cmds.length; i++)
      if (cmds[i] != null && op.scope(cmds[i].getName(op)).equals(event))
      {
        if (!cmds[i].isEnabled(op)) throw new BajaRuntimeException(cmds[i].getDisplayName(op) + " is not enabled");
        cmds[i].handle(op);
        return true;
      }
    return super.process(op);
  }

  /** The table of the op's target, as a model over its records. */
  public BTable getTable(HxOp op)
  {
    final BIOrionObject[] rows = ((BDynamicTable)op.get()).getRows(op);
    return new BTable(new TableModel()
    {
      public int getRowCount() { return rows.length; }
      public Object getSubject(int row) { return rows[row]; }
    });
  }

  /** The properties shown as columns: those of the row type. */
  public Property[] getColumns(HxOp op)
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    return dt.getOrionDatabase().getType(dt.getRowType()).getProperties();
  }

  /** The key of a row: the handle of its record. */
  public String getRowKey(BTable table, int row, String col, Property[] cols, HxOp op)
  {
    return ((BIOrionObject)table.getModel().getSubject(row)).getHandle().toString();
  }

  @Override
  protected TableContents makeContents(HxOp op)
    throws Exception
  {
    BTable table = getTable(op);
    Property[] cols = getColumns(op);
    TableContents contents = new TableContents();
    for (int c = 0; c < cols.length; c++)
      contents.columns.td.add(new TableContents.Td(cols[c].getDefaultDisplayName(op)));
    for (int r = 0; r < table.getModel().getRowCount(); r++)
    {
      BIOrionObject rec = (BIOrionObject)table.getModel().getSubject(r);
      TableContents.Tr tr = new TableContents.Tr();
      tr.id = getRowKey(table, r, null, cols, op);
      for (int c = 0; c < cols.length; c++)
      {
        BValue v = rec.get(cols[c]);
        tr.td.add(new TableContents.Td(v == null ? "" : v.toString(op)));
      }
      contents.tr.add(tr);
    }
    return contents;
  }

  /** The records of the selected rows. */
  public Object[] getSubjects(HxOp op)
  {
    String[] sel = SmartCommand.getSelectionList(op);
    Array<BIOrionObject> subjects = new Array<BIOrionObject>(BIOrionObject.class);
    if (sel.length == 0) return subjects.trim();
    BTable table = getTable(op);
    Property[] cols = getColumns(op);
    for (int r = 0; r < table.getModel().getRowCount(); r++)
    {
      String key = getRowKey(table, r, null, cols, op);
      for (int i = 0; i < sel.length; i++)
      {
        String id = scopeRowIds(op) ? unscopeId(sel[i]) : sel[i];
        if (key.equals(id)) { subjects.add((BIOrionObject)table.getModel().getSubject(r)); break; }
      }
    }
    return subjects.trim();
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  /**
   * Opens the record of the first selected row. Subclasses say which record type and which part
   * of the row key name it.
   */
  public static class HyperlinkCommand extends SmartCommand
  {
    public HyperlinkCommand(BHxView view, Lexicon lex) { super(view, lex); }

    @Override
    public String getName(HxOp op) { return "hyperlink"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

    /** The type of the record to open: the table's row type. */
    public OrionType getOrionType(HxOp op)
    {
      BDynamicTable dt = (BDynamicTable)op.get();
      return dt.getOrionDatabase().getType(dt.getRowType());
    }

    /** The record's handle from the row key. */
    public String getId(String rowId, HxOp op) { return rowId; }

    public String getPath(HxOp op)
    {
      String[] sel = getSelectionList(op);
      if (sel.length == 0) throw new BajaRuntimeException("No " + getOrionType(op).getDisplayName(op) + " Available");
      return op.toUri(BOrd.make(getId(BHxSmartTableView.unscopeId(sel[0]), op)));
    }

    /** The station holding the record; null for this station. */
    public String getStationName(HxOp op) { return null; }

    /** The host of that station; null for this host. */
    public String getHostName(HxOp op) { return null; }

    @Override
    public boolean isDefaultAction() { return true; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      redirect(op, getPath(op));
    }
  }

  /** Edits the table's filter entries in a dialog; the table shows the rows that pass. */
  public static class FilterCommand extends SmartCommand
  {
    public FilterCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "filter"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      BDynamicTable dt = (BDynamicTable)op.get();
      FilterDialog dlg = new FilterDialog(this, dt);
      if (!dlg.isSubmit(op)) { dlg.open(op); return; }
      dlg.save(op);
      refresh(op);
    }

    /** An event of a filter's editor in the dialog goes to that editor. */
    @Override
    public boolean process(HxOp op)
      throws Exception
    {
      return new FilterDialog(this, (BDynamicTable)op.get()).process(op);
    }
  }

  /** Opens the rows the view shows as comma separated text in a new window. */
  public static class ExportCommand extends SmartCommand
  {
    public ExportCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "export"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      BHxDynamicTableView view = (BHxDynamicTableView)getView();
      TableContents c = view.updateContents(view.makeContents(op), op);
      StringBuilder csv = new StringBuilder();
      for (int i = 0; i < c.columns.td.size(); i++) csv.append(i > 0 ? "," : "").append(cell(c.columns.td.get(i).text));
      for (int r = 0; r < c.tr.size(); r++)
      {
        csv.append('\n');
        for (int i = 0; i < c.tr.get(r).td.size(); i++) csv.append(i > 0 ? "," : "").append(cell(c.tr.get(r).td.get(i).text));
      }
      op.getHtmlWriter().w("window.open('data:text/csv;charset=utf-8,'+encodeURIComponent('"
        + HxUtil.escapeJsStringLiteral(csv.toString()) + "'));");
    }

    private static String cell(String s) { return "\"" + s.replace("\"", "\"\"") + "\""; }
  }
}
