/*
 * Lets the user choose which columns of a query table are shown, through a dialog of checkboxes.
 * The first call of handle opens the dialog. The submit call reads the posted boxes and stores the
 * unticked column names on the query as a comma-separated "hiddenColumns" value, which the dialog
 * reads back to tick its boxes the next time.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.SmartCommand;
import javax.baja.collection.ColumnList;
import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.query.BQuery;
import javax.baja.sys.BString;

/** Chooses the shown columns of a query table, on the session's working copy of the query. */
public class ColumnsCommand
  extends SmartCommand
{
  public ColumnsCommand(BHxView view)
  {
    super(view);
  }

  public void handle(HxOp op)
    throws Exception
  {
    if (!dialog.isSubmit(op))
    {
      dialog.open(op);
      return;
    }
    BQuery query = ((BHxQueryTableView)getView()).getQuery(op);
    ColumnList columns = query.run(op).getColumns();
    StringBuilder hidden = new StringBuilder();
    // A ticked box posts "true" and an unticked one posts nothing, so a null value marks a hidden
    // column; names are joined with no leading comma, e.g. hidden b and d give "b,d".
    for (int c = 0; c < columns.size(); c++)
      if (op.getFormValue("column." + columns.get(c).getName()) == null)
        hidden.append(hidden.length() == 0 ? "" : ",").append(columns.get(c).getName());
    BHxQueryTableView.put(query, "hiddenColumns", BString.make(hidden.toString()));
    refresh(op);
  }

  Dialog dialog = new Dialog("Columns", this)
  {
    protected void writeContent(HxOp op)
      throws Exception
    {
      BQuery query = ((BHxQueryTableView)getView()).getQuery(op);
      // Wrapping the list in commas makes the contains test below match whole names only: "a,bc"
      // becomes ",a,bc," and a column named b is not found in it.
      String hidden = "," + (query.get("hiddenColumns") == null ? "" : query.get("hiddenColumns").toString()) + ",";
      ColumnList columns = query.run(op).getColumns();
      HtmlWriter out = op.getHtmlWriter();
      for (int c = 0; c < columns.size(); c++)
      {
        String name = columns.get(c).getName();
        out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope("column." + name))
          .w(hidden.contains("," + name + ",") ? "/>" : " checked/>").safe(columns.get(c).getDisplayName(op)).w("</label><br/>");
      }
    }
  };
}
