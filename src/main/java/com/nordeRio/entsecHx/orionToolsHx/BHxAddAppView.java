package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;

/**
 * Adds records to a dynamic table: the record page (BHxAppView) of a new record of the row type,
 * its own sheet and join tabs, under the child op "record", and a save button. The view
 * parameter "tab" names another add view to show instead (enroll, batch, range).
 */
public class BHxAddAppView
  extends BHxAppView
{
  public static final BHxAddAppView INSTANCE = new BHxAddAppView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAddAppView.class);

  protected SmartCommand save;

  public BHxAddAppView()
  {
    registerEvent(save = new SaveCommand(this));
  }

  /** The view the tab parameter names, else this one. */
  public BHxView getTabView(HxOp op)
    throws Exception
  {
    String spec = op.getViewParameter("tab", null);
    if (spec == null) return this;
    Type t = BTypeSpec.make(spec).getResolvedType();
    if (t == null || !t.is(BHxAddAppView.TYPE)) throw new IllegalArgumentException("No add view " + spec);
    return (BHxView)t.getTypeClass().getField("INSTANCE").get(null);
  }

  /** The op of the new record, made once a request: the template, its sheet limited to getFields. */
  public HxOp getRecordOp(HxOp op)
  {
    HxOp r = (HxOp)op.getRequest().getAttribute(op.scope("addAppView.record"));
    if (r == null)
    {
      r = op.make("record", getTemplate(op), BHxFieldSheet.getFieldsProvidedFacets(getFields(op)));
      op.getRequest().setAttribute(op.scope("addAppView.record"), r);
    }
    return r;
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BHxView view = getTabView(op);
    if (view != this) { view.write(op); return; }
    super.write(op);
  }

  /** The title, the save button and the view's own fields. */
  @Override
  public void writeHeader(HxOp op)
    throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    out.w("<h2>").safe(getPageTitle(op)).w("</h2>");
    out.w("<button type='button' ").attr("id", op.scope("save")).w("onclick='" + save.getInvokeCode(op) + "'").w(">Save</button>");
    writeFields(op);
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op) { return new SmartCommand[] { save }; }

  /** The new record's tabs. */
  @Override
  public Tab[] getTabs(HxOp op)
    throws Exception
  {
    return op.get() instanceof BDynamicTable ? super.getTabs(getRecordOp(op)) : super.getTabs(op);
  }

  /** The new record's own sheet, also for records mapped to components (mapped from their page). */
  @Override
  public BHxTabbedView.PropertyTab getPropertyTab(HxOp op)
  {
    return new BHxTabbedView.PropertyTab(this, BHxFieldSheet.INSTANCE, op.get().getType().getDisplayName(op), op.make("prop", op));
  }

  @Override
  public Tab[] getManagerTabs(HxOp op) { return new Tab[0]; }

  @Override
  public Tab[] getFieldEditors(HxOp op) { return getDefaultFieldEditors(op); }

  @Override
  public boolean process(HxOp op)
    throws Exception
  {
    BHxView view = getTabView(op);
    return view != this ? view.process(op) : super.process(op);
  }

  @Override
  public String getPageTitle(HxOp op)
    throws Exception
  {
    return "New " + getRowType(op).getDisplayName(op);
  }

  /** A record of the same key is refused. */
  @Override
  public void checkSave(BIOrionObject editObj, OrionSession session, HxOp op)
    throws Exception
  {
    if (session.exists(editObj)) throw new IllegalStateException(editObj.toDisplayString(op) + " exists");
  }

  protected OrionType getRowType(HxOp op)
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    return dt.getOrionDatabase().getType(dt.getRowType());
  }

  /** A new record of the row type. */
  protected BOrionObject getTemplate(HxOp op) { return (BOrionObject)getRowType(op).getInstance(); }

  /** The fields of the sheet: all but an id key, which the database assigns. */
  protected String[] getFields(HxOp op)
  {
    Array<String> names = new Array<String>(String.class);
    Property[] props = getRowType(op).getProperties();
    for (int i = 0; i < props.length; i++)
      if (props[i].getType() != BUuid.TYPE) names.add(props[i].getName());
    return names.trim();
  }

  /** Writes fields of the view's own, before the sheet. */
  protected void writeFields(HxOp op)
    throws Exception
  {
  }

  /** The records to insert, made from the saved template. */
  protected BOrionObject[] makeRecords(BOrionObject template, HxOp op)
    throws Exception
  {
    return new BOrionObject[] { template };
  }

  /** The ord of the table view the add view was opened from. */
  static BOrd getTableOrd(HxOp op)
  {
    String ord = op.getOrd().toString();
    int i = ord.lastIndexOf("|view:");
    return BOrd.make(i < 0 ? ord : ord.substring(0, i));
  }

  /** Inserts the records the view makes, then goes back to the table. */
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
      BHxAddAppView view = (BHxAddAppView)getView();
      HxOp recordOp = view.getRecordOp(op);
      BOrionObject template = (BOrionObject)view.getPropertyTab(recordOp).save();
      BOrionObject[] records = view.makeRecords(template, op);
      OrionSession session = ((BDynamicTable)op.get()).getOrionDatabase().createSession(op);
      try
      {
        for (int i = 0; i < records.length; i++) view.checkSave(records[i], session, op);
        for (int i = 0; i < records.length; i++) session.insert(records[i]);
      }
      finally
      {
        session.close();
      }
      // The join tabs of a single new record join it; a batch gets none.
      if (records.length == 1 && records[0] == template)
      {
        Tab[] tabs = view.getFieldEditors(recordOp);
        for (int i = 0; i < tabs.length; i++) tabs[i].save();
      }
      redirect(op, op.toUri(getTableOrd(op)));
    }
  }
}
