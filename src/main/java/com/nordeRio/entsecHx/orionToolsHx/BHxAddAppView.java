package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;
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
 * Adds records to a dynamic table: a sheet of a new record of the row type and a save button.
 * The view parameter "tab" names another add view to show instead (enroll, batch, range).
 */
public class BHxAddAppView
  extends BHxView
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

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BHxView view = getTabView(op);
    if (view != this) { view.write(op); return; }
    HtmlWriter out = op.getHtmlWriter();
    out.w("<h2>").safe(getPageTitle(op)).w("</h2>");
    writeFields(op);
    getSheet(getTemplate(op), op).write();
    out.w("<button type='button' ").attr("id", op.scope("save")).w("onclick='" + save.getInvokeCode(op) + "'").w(">Save</button>");
  }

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

  protected Tab getSheet(BOrionObject template, HxOp op)
  {
    return new Tab(BHxFieldSheet.INSTANCE, op.make("record", template, BHxFieldSheet.getFieldsProvidedFacets(getFields(op))), op);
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
      BOrionObject template = view.getTemplate(op);
      view.getSheet(template, op).save();
      BOrionObject[] records = view.makeRecords(template, op);
      OrionSession session = ((BDynamicTable)op.get()).getOrionDatabase().createSession(op);
      try
      {
        for (int i = 0; i < records.length; i++)
          if (session.exists(records[i])) throw new IllegalStateException(((BIOrionObject)records[i]).toDisplayString(op) + " exists");
        for (int i = 0; i < records.length; i++) session.insert(records[i]);
      }
      finally
      {
        session.close();
      }
      redirect(op, op.toUri(getTableOrd(op)));
    }
  }
}
