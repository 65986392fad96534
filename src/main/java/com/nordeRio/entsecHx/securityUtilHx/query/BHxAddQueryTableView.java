package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.query.BQuery;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Adds an entry to a query table: on the query, a name and a sheet of a new object of the
 * query's row type, which save adds under the query's base and then opens.
 */
public class BHxAddQueryTableView
  extends BHxView
{
  public static final BHxAddQueryTableView INSTANCE = new BHxAddQueryTableView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAddQueryTableView.class);

  protected SmartCommand save;

  public BHxAddQueryTableView()
  {
    registerEvent(save = new SaveCommand(this));
  }

  @Override
  public String getPageTitle(HxOp op)
    throws Exception
  {
    return "New " + getRowType(op).getDisplayName(op);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<h2>").safe(getPageTitle(op)).w("</h2>");
    out.w("<label>Name <input type='text' ").attr("name", op.scope("name")).w("/></label>");
    getSheet((BComponent)getRowType(op).getInstance(), op).write();
    out.w("<button type='button' ").attr("id", op.scope("save")).w("onclick='" + save.getInvokeCode(op) + "'").w(">Save</button>");
  }

  protected Type getRowType(HxOp op) { return ((BQuery)op.get()).getExtent().getTypeSpec().getResolvedType(); }

  /** The component the query's rows are under: its base ord, else the station. */
  protected BComponent getContainer(HxOp op)
  {
    BOrd base = (BOrd)((BQuery)op.get()).get("base");
    return base == null || base.isNull() ? Sys.getStation() : (BComponent)base.get(null, op);
  }

  protected Tab getSheet(BComponent template, HxOp op) { return new Tab(BHxFieldSheet.INSTANCE, op.make("record", template, null), op); }

  /** Adds the new entry under its name, then shows its page. */
  public static class SaveCommand extends SmartCommand
  {
    public SaveCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "save"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      BHxAddQueryTableView view = (BHxAddQueryTableView)getView();
      String name = op.getFormValue("name");
      if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("A name is required");
      name = SlotPath.escape(name.trim());
      BComponent container = view.getContainer(op);
      if (container.get(name) != null) throw new IllegalStateException(name + " exists");
      BComponent entry = (BComponent)view.getRowType(op).getInstance();
      view.getSheet(entry, op).save();
      container.add(name, entry);
      redirect(op, op.toUri(entry.getNavOrd()));
    }
  }
}
