package com.norderio.entsecHx.securityUtilHx.query;

import com.norderio.entsec.securityUtil.ui.link.BLinkTemplate;
import com.norderio.entsecHx.securityUtilHx.alarm.BHxAlarmRecipientKnobFE;
import com.tridium.alarm.BConsoleRecipient;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.IValidator;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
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
 * Adds an entry to a query table: on the query (or on a component, with the view parameter
 * "type"), a name and a sheet of a new object of the query's row type, which save adds under
 * the query's base and then opens.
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
    BComponent entry = (BComponent)getRowType(op).getInstance();
    getSheet(entry, op).write();
    Tab links = getLinkTab(entry, op);
    if (links != null) { out.w("<h4>").safe(links.title).w("</h4>"); links.write(); }
    out.w("<button type='button' ").attr("id", op.scope("save")).w("onclick='" + save.getInvokeCode(op) + "'").w(">Save</button>");
  }

  /** The query: the target, else that of the components of the view parameter "type" under it. */
  protected BQuery getQuery(HxOp op) { return BHxQueryTableView.INSTANCE.getQuery(op); }

  protected Type getRowType(HxOp op) { return getQuery(op).getExtent().getTypeSpec().getResolvedType(); }

  /** The component the query's rows are under: its base ord, else the station. */
  protected BComponent getContainer(HxOp op)
  {
    BOrd base = (BOrd)getQuery(op).get("base");
    return base == null || base.isNull() ? Sys.getStation() : (BComponent)base.get(null, op);
  }

  protected Tab getSheet(BComponent template, HxOp op) { return new Tab(BHxFieldSheet.INSTANCE, op.make("record", template, null), op); }

  /** The links a new entry is made with, in its sheet's scope: an alarm class's console recipients; else null. */
  protected Tab getLinkTab(BComponent entry, HxOp op)
  {
    if (!(entry instanceof BAlarmClass)) return null;
    BLinkTemplate t = new BLinkTemplate(BConsoleRecipient.TYPE, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    return new Tab(BHxAlarmRecipientKnobFE.INSTANCE, HxTabUtil.getPluralDisplayName(BConsoleRecipient.TYPE, op),
      op.make("record", entry, null).make("recipients", t, null), op);
  }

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
      Tab links = view.getLinkTab(entry, op);
      if (links != null && links.view instanceof IValidator) ((IValidator)links.view).validate(links.op);
      view.getSheet(entry, op).save();
      if (links != null) links.save();
      container.add(name, entry);
      redirect(op, op.toUri(entry.getNavOrd()));
    }
  }
}
