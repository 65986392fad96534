/* Stand-in for the framework host. */
package javax.baja.hx.table;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;

/** An HTML table of a model: a header row, then one row per model row, cells by the renderer. */
public class Table
{
  public Table(TableModel model)
  {
    this.model = model;
    setRenderer(new TableRenderer());
  }

  public void setHeaderVisible(boolean visible) { headerVisible = visible; }

  public void setRenderer(TableRenderer renderer)
  {
    this.renderer = renderer;
    renderer.table = this;
  }

  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    int cols = model.getColumnCount();
    out.w("<table class='hx-table'>");
    if (headerVisible)
    {
      out.w("<tr>");
      for (int c = 0; c < cols; c++) out.w("<th>").safe(model.getColumnName(c, op)).w("</th>");
      out.w("</tr>");
    }
    for (int r = 0; r < model.getRowCount(0); r++)
    {
      out.w("<tr>");
      for (int c = 0; c < cols; c++)
      {
        out.w("<td>");
        renderer.writeCellValue(model.getValueAt(0, r, c, op), 0, r, c, op);
        out.w("</td>");
      }
      out.w("</tr>");
    }
    out.w("</table>");
  }

  protected TableModel model;
  private TableRenderer renderer;
  private boolean headerVisible = true;
}
