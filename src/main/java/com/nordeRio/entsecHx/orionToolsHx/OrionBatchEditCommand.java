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
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Edits the selected records at once. The dialog shows a template record limited to
 * getProperties; on submit each value the user set in the dialog (those its page lists as changed,
 * else those posted) is copied onto every selected record, which is updated and handed to saveRow.
 */
public class OrionBatchEditCommand extends SmartCommand
{
  public OrionBatchEditCommand(BHxView view)
  {
    super(view);
    dlg = new BatchDialog(this);
  }

  @Override
  public String getName(HxOp op) { return "batchEdit"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

  /** The records of the selected rows. */
  public Object[] getSubjects(HxOp op) { return ((BHxDynamicTableView)getView()).getSubjects(op); }

  /** A new record of the table's row type. */
  public BOrionObject getBatchTemplate(HxOp op)
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    return (BOrionObject)dt.getOrionDatabase().getType(dt.getRowType()).getInstance();
  }

  /** The editable properties: the row type's, less its key. */
  public String[] getProperties(BComponent component, HxOp op)
  {
    OrionType type = ((BOrionObject)component).getOrionType();
    Array<String> names = new Array<String>(String.class);
    Property[] props = type.getProperties();
    Property[] key = type.getKey();
    for (int i = 0; i < props.length; i++)
      if (!new Array<Property>(key).contains(props[i])) names.add(props[i].getName());
    return names.trim();
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    if (!dlg.isSubmit(op)) { dlg.open(op); return; }

    BOrionObject template = getBatchTemplate(op);
    Tab tab = getTab(template, op);
    tab.save();
    String set = tab.op.getFormValue("set");
    Object[] subjects = getSubjects(op);
    String[] names = getProperties(template, op);
    BDynamicTable dt = (BDynamicTable)op.get();
    OrionSession session = dt.getOrionDatabase().createSession(op);
    try
    {
      for (int i = 0; i < subjects.length; i++)
      {
        BOrionObject subject = (BOrionObject)subjects[i];
        BOrionObject saved = (BOrionObject)subject.newCopy();
        for (int j = 0; j < names.length; j++)
        {
          Property p = saved.getProperty(names[j]);
          if (p == null || p.isDynamic()) continue;
          BValue v = template.get(names[j]);
          String field = names[j] + ".value";
          if (set == null ? tab.op.getFormValue(field) != null : set.contains(" " + tab.op.scope(field) + " ")) saved.set(p, v.newCopy());
        }
        saveRow(saved, subject, template, session, op);
      }
    }
    finally
    {
      session.close();
    }
    refresh(op);
  }

  /** Stores the edited record; subclasses then write its joins. */
  public void saveRow(BComponent saved, BOrionObject subject, BOrionObject template, OrionSession session, HxOp op)
    throws Exception
  {
    session.update((BIOrionObject)saved);
  }

  /** The template's field sheet, limited to the editable properties. */
  Tab getTab(BOrionObject template, HxOp op)
  {
    HxOp sheetOp = op.make("batch", template, BHxFieldSheet.getFieldsProvidedFacets(getProperties(template, op)));
    return new Tab(BHxFieldSheet.INSTANCE, sheetOp, op);
  }

  /** The batch edit dialog: the template's field sheet. */
  class BatchDialog extends Dialog
  {
    BatchDialog(OrionBatchEditCommand handler) { super("Batch Edit", handler); }

    @Override
    protected void writeContent(HxOp op)
      throws Exception
    {
      // The page lists the fields the user changes, as a browser posts every field.
      Tab tab = getTab(getBatchTemplate(op), op);
      op.getHtmlWriter().w("<input type='hidden' value=' ' ").attr("name", tab.op.scope("set")).w("/><div onchange=\"var s=this.previousSibling;"
        + "if(s.value.indexOf(' '+event.target.name+' ')<0)s.value+=event.target.name+' ';\">");
      tab.write();
      op.getHtmlWriter().w("</div>");
    }
  }

  protected Dialog dlg;
}
