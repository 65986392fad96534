/*
 * Builds a smart table over a query. getQuery uses the target when it is a query; otherwise it
 * makes a query for the view parameter "type" rooted at the target component, then takes
 * QueryUtil's working copy. makeContents runs that copy, and writeRows turns the results into a
 * header and rows, dropping hidden columns and rows without the filter text. Row ids are slot
 * paths that getComponent resolves back to components for the delete and hyperlink commands.
 * FilterCommand writes "filterText" on the working copy, and writeRows reads it and
 * "hiddenColumns" from there.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.TableContents;
import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * A smart table over a query: the op's target when it is a query, else the components of the
 * view parameter "type" under the target. One row per result, keyed by the row's slot path.
 */
public class BHxQueryTableView
  extends BHxSmartTableView
{
  /**
   * BHxAddQueryTableView reads its query through this shared instance.
   */
  public static final BHxQueryTableView INSTANCE = new BHxQueryTableView();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxQueryTableView.class);

  public BHxQueryTableView()
  {
    // Each command goes into a public field so subclasses, such as the unassigned link view, can
    // choose which ones become buttons.
    registerEvent(addCommand = new AddCommand(this));
    registerEvent(deleteCommand = new DeleteCommand(this));
    registerEvent(hyperlinkCommand = new HyperlinkCommand(this));
    registerEvent(filterCommand = new FilterCommand(this));
    registerEvent(columnsCommand = new ColumnsCommand(this));
    registerEvent(refreshCommand = new RefreshCommand(this));
    registerEvent(reportCommand = new ReportCommand(this));
    registerEvent(exportCommand = new ExportCommand(this));
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { addCommand, hyperlinkCommand, deleteCommand, filterCommand, columnsCommand,
      refreshCommand, reportCommand, exportCommand };
  }

  /** The object the query is about; the op's target. */
  public BObject getBase(HxOp op)
  {
    return op.get();
  }

  /** The session's working copy of the query. */
  public BQuery getQuery(HxOp op)
  {
    BQuery query;
    if (op.get() instanceof BQuery)
      query = (BQuery)op.get();
    else
    {
      // With no "type" parameter, the rows are of type baja:Component.
      query = QueryUtil.makeQuery(BTypeSpec.make(op.getViewParameter("type", "baja:Component")));
      // A base ord is added only for a component target; BHxAddQueryTableView treats a query with
      // no base as rooted at the station.
      if (op.get() instanceof BComponent)
        query.add("base", BOrd.make("station:|" + ((BComponent)op.get()).getSlotPath()));
    }
    // The filter dialog, FilterCommand and writeRows all go through this call, so they act on the
    // copy QueryUtil returns and not on the target query.
    return QueryUtil.getWorkingCopy(query, getBase(op), op);
  }

  public String getPageTitle(HxOp op)
    throws Exception
  {
    return op.get().toString(op);
  }

  /** The row's slot path. */
  public String getRowKey(Type rowType, TableCursor cursor, HxOp op)
  {
    Object row = cursor.get();
    // A row that is not a component is keyed by String.valueOf, which getComponent cannot resolve
    // as a slot path.
    return row instanceof BComponent ? ((BComponent)row).getSlotPath().toString() : String.valueOf(row);
  }

  public BImage[] getRowIcons(TableCursor cursor, HxOp op)
  {
    return new BImage[] { getRowIcon(cursor, op) };
  }

  public BImage getRowIcon(TableCursor cursor, HxOp op)
  {
    Object row = cursor.get();
    // Rows that are not BObjects get BImage.NULL, and writeRows skips that image.
    return row instanceof BObject ? BImage.make(((BObject)row).getIcon()) : BImage.NULL;
  }

  protected TableContents makeContents(HxOp op)
    throws Exception
  {
    BQuery query = getQuery(op);
    return writeRows(query.run(op), query, op);
  }

  /**
   * The header and one row per result: first the names of the row's icons, then the columns
   * the user has not hidden. Rows without the query's filter text are left out.
   */
  public TableContents writeRows(BITable table, BQuery query, HxOp op)
  {
    TableContents contents = new TableContents();
    ColumnList columns = table.getColumns();
    // Commas wrap the list so a column name only matches whole. With hiddenColumns "a,bc" the
    // string is ",a,bc,", which contains ",bc," but not ",b,".
    String hidden = "," + text(query.get("hiddenColumns")) + ",";
    // Both the filter and the row text are lowercased, so matching ignores case. An empty filter
    // keeps every row.
    String filter = text(query.get("filterText")).toLowerCase();
    // This blank header sits over the icon-name cell that starts every row.
    contents.columns.td.add(new TableContents.Td(""));
    for (int c = 0; c < columns.size(); c++)
      if (!hidden.contains("," + columns.get(c).getName() + ","))
        contents.columns.td.add(new TableContents.Td(columns.get(c).getDisplayName(op)));
    TableCursor cursor = table.cursor();
    while (cursor.next())
    {
      TableContents.Tr tr = new TableContents.Tr();
      StringBuilder icons = new StringBuilder();
      for (BImage image : getRowIcons(cursor, op))
        if (image != null && !image.isNull() && !image.toString().endsWith("blank.png"))
        {
          String s = image.toString();
          // Keeps only the file name without its extension, so ".../x16/lock.png" gives "lock".
          // With no dot after the last slash, the name runs to the end. Several names are joined
          // by spaces.
          icons.append(icons.length() == 0 ? "" : " ").append(s.substring(s.lastIndexOf('/') + 1, s.lastIndexOf('.') > s.lastIndexOf('/') ? s.lastIndexOf('.') : s.length()));
        }
      tr.td.add(new TableContents.Td(icons.toString()));
      StringBuilder all = new StringBuilder();
      for (int c = 0; c < columns.size(); c++)
      {
        Object v = cursor.cell(columns.get(c));
        String text = v == null ? "" : v instanceof BObject ? ((BObject)v).toString(op) : v.toString();
        // Hidden columns are still added to the searched text, one cell per line, so a filter can
        // match a cell the user does not see.
        all.append(text).append('\n');
        if (!hidden.contains("," + columns.get(c).getName() + ","))
          tr.td.add(new TableContents.Td(text));
      }
      // Rows that fail the filter are dropped only after their cells have been built; the cursor
      // still walks every result.
      if (!filter.isEmpty() && !all.toString().toLowerCase().contains(filter))
        continue;
      Object row = cursor.get();
      // For a row that is not a BObject the row type is null; this class's getRowKey does not use
      // it.
      tr.id = getRowKey(row instanceof BObject ? ((BObject)row).getType() : null, cursor, op);
      contents.tr.add(tr);
    }
    return contents;
  }

  private static String text(BObject v)
  {
    return v == null ? "" : v.toString();
  }

  /** The component of a row key. */
  public static BComponent getComponent(String rowId)
  {
    // The table's scope is stripped from the id, and the rest is resolved as a slot path under the
    // station.
    return (BComponent)BOrd.make("station:|" + BHxSmartTableView.unscopeId(rowId)).get();
  }

  /** Sets a value on the query, adding it when absent. */
  static void put(BQuery query, String name, BString value)
  {
    // The first filter adds the slot, and later ones overwrite it.
    if (query.get(name) == null)
      query.add(name, value);
    else
      query.set(name, value);
  }

  public SmartCommand addCommand;
  public SmartCommand deleteCommand;
  public SmartCommand hyperlinkCommand;
  public SmartCommand filterCommand;
  public SmartCommand columnsCommand;
  public SmartCommand refreshCommand;
  public SmartCommand reportCommand;
  public SmartCommand exportCommand;

  /** Opens the add view of the query, or of the type the view parameter names. */
  public static class AddCommand
    extends SmartCommand
  {
    public AddCommand(BHxView view)
    {
      super(view);
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      // No selection is needed to add.
      return BCommandEnablePolicy.always;
    }

    public void handle(HxOp op)
      throws Exception
    {
      String type = op.getViewParameter("type", null);
      // The view query on the current ord is replaced by the add view, and "type" is carried along
      // so the add view builds the same query.
      redirect(op, op.toUri(BOrd.make(op.getOrdWithoutViewQuery() + "|view:entsecHx:HxAddQueryTableView" + (type == null ? "" : "?type=" + type))));
    }
  }

  /** Removes the selected components, each after checkDelete. */
  public static class DeleteCommand
    extends SmartCommand
  {
    public DeleteCommand(BHxView view)
    {
      super(view);
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    /** A hook run before each delete; it throws to refuse it. */
    public void checkDelete(BComponent subject, HxOp op)
    {
    }

    public void handle(HxOp op)
      throws Exception
    {
      String[] selection = getSelectionList(op);
      for (int i = 0; i < selection.length; i++)
      {
        BComponent subject = getComponent(selection[i]);
        // A checkDelete that throws stops the loop; components removed before it stay removed, and
        // the table is not reloaded.
        checkDelete(subject, op);
        subject.getParentComponent().remove(subject.getName(), op);
      }
      ((BHxSmartTableView)getView()).reloadTable(op);
    }
  }

  /** Opens the selected row's component. */
  public static class HyperlinkCommand
    extends SmartCommand
  {
    public HyperlinkCommand(BHxView view)
    {
      super(view);
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      // handle uses only the first selected id.
      return BCommandEnablePolicy.singleSelection;
    }

    public boolean isDefaultAction()
    {
      return true;
    }

    public void handle(HxOp op)
      throws Exception
    {
      redirect(op, op.toUri(BOrd.make("station:|" + getComponent(getSelectionList(op)[0]).getSlotPath())));
    }
  }

  /** Keeps only the rows holding a text, on the session's working copy of the query. */
  public static class FilterCommand
    extends SmartCommand
  {
    public FilterCommand(BHxView view)
    {
      super(view);
    }

    public void handle(HxOp op)
      throws Exception
    {
      // The working copy is fetched before the submit check, whether the dialog is opened or
      // submitted.
      BQuery query = ((BHxQueryTableView)getView()).getQuery(op);
      if (!dialog.isSubmit(op))
      {
        dialog.open(op);
        return;
      }
      String text = op.getFormValue("filterText");
      // A missing value is stored as an empty string, which clears the filter because writeRows
      // then keeps every row.
      put(query, "filterText", BString.make(text == null ? "" : text.trim()));
      refresh(op);
    }

    Dialog dialog = new Dialog("Filter", this)
    {
      protected void writeContent(HxOp op)
        throws Exception
      {
        // The dialog opens with the current filter text filled in.
        BObject text = ((BHxQueryTableView)getView()).getQuery(op).get("filterText");
        op.getHtmlWriter().w("<input type='text' ").attr("name", op.scope("filterText"))
          .attr("value", text == null ? "" : text.toString()).w("/>");
      }
    };
  }

  /** Reloads the table. */
  public static class RefreshCommand
    extends SmartCommand
  {
    public RefreshCommand(BHxView view)
    {
      super(view);
    }

    public void handle(HxOp op)
      throws Exception
    {
      refresh(op);
    }
  }

  /** Prints the table. */
  public static class ReportCommand
    extends SmartCommand
  {
    public ReportCommand(BHxView view)
    {
      super(view);
    }

    public void handle(HxOp op)
      throws Exception
    {
      // The command's response is script run in the browser, which opens the print dialog.
      op.getHtmlWriter().w("window.print();");
    }
  }

  /** Downloads the table's rows as CSV. */
  public static class ExportCommand
    extends SmartCommand
  {
    public ExportCommand(BHxView view)
    {
      super(view);
    }

    public void handle(HxOp op)
      throws Exception
    {
      BHxQueryTableView view = (BHxQueryTableView)getView();
      // Export runs the query again, so the CSV has the same header and rows as the table: the
      // icon-name column first, hidden columns left out, and the filter applied.
      TableContents contents = view.makeContents(op);
      StringBuilder csv = new StringBuilder(csv(contents.columns));
      for (int i = 0; i < contents.tr.size(); i++)
        csv.append(csv(contents.tr.get(i)));
      // The CSV is escaped as a JavaScript string literal, then URI-encoded into a data link that
      // the script clicks to download export.csv.
      op.getHtmlWriter().w("var a=document.createElement('a');a.download='export.csv';a.href='data:text/csv;charset=utf-8,'+encodeURIComponent('"
        + javax.baja.hx.HxUtil.escapeJsStringLiteral(csv.toString()) + "');a.click();");
    }

    private static String csv(TableContents.Tr tr)
    {
      StringBuilder s = new StringBuilder();
      for (int c = 0; c < tr.td.size(); c++)
        s.append(c == 0 ? "" : ",").append('"').append(tr.td.get(c).text.replace("\"", "\"\"")).append('"');
      return s.append("\r\n").toString();
    }
  }
}
