package com.norderio.entsecHx.access.orion;

import com.norderio.entsec.access.orion.BInfoTemplate;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsecHx.orionToolsHx.BHxOrionObjectView;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.HxOp;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/** The page of one person: the record page's tabs (summary, sheet, badges, access rights) and additional data, saved back. */
public class BHxPersonView
  extends BHxOrionObjectView
{
  public static final BHxPersonView INSTANCE = new BHxPersonView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPersonView.class);

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BPerson person = (BPerson)super.save(op);
    saveAdditionalPersonInfo(person, op);
    return person;
  }

  /** The join tabs, then a sheet with a field per info template: the person's value, else the default. */
  @Override
  public Tab[] getFieldEditors(HxOp op)
    throws Exception
  {
    BPerson person = (BPerson)op.get();
    BComponent fields = new BComponent();
    OrionSession session = person.getOrionDatabase().createSession(op);
    try
    {
      BFacets values = (BFacets)getPersonInfo(person, session).get(BPersonInfo.values);
      BInfoTemplate[] templates = BInfoTemplate.getOrderedInfoTemplates(session);
      for (int i = 0; i < templates.length; i++)
        fields.add(SlotPath.escape(templates[i].getInfoTemplateName()), BString.make(values.gets(templates[i].getDatabaseColumn(), templates[i].getDefaultValue())));
    }
    finally
    {
      session.close();
    }
    Array<Tab> tabs = new Array<Tab>(super.getFieldEditors(op));
    tabs.add(new Tab(BHxFieldSheet.INSTANCE, Lexicon.make(BHxPersonView.class).getText("additionalPersonnelData"), op.make("info", fields, null)));
    return tabs.trim();
  }

  /**
   * Writes the posted info sheet (info.&lt;template name&gt;.value, one per template) into the
   * person's info record, updated or inserted. An op without the sheet (a batch edit) writes nothing.
   */
  public static void saveAdditionalPersonInfo(BPerson saved, HxOp op)
    throws Exception
  {
    HxOp infoOp = op.make("info", saved, null);
    if (infoOp.getFormValue("sheet") == null) return;
    OrionSession session = saved.getOrionDatabase().createSession(op);
    try
    {
      BPersonInfo info = getPersonInfo(saved, session);
      BInfoTemplate[] templates = BInfoTemplate.getOrderedInfoTemplates(session);
      for (int i = 0; i < templates.length; i++)
      {
        String value = infoOp.getFormValue(SlotPath.escape(templates[i].getInfoTemplateName()) + ".value");
        if (value != null) info.setValue(templates[i], value);
      }
      if (session.exists(info)) session.update(info);
      else session.insert(info);
    }
    finally
    {
      session.close();
    }
  }

  /** The person's stored info record, else a new one keyed by the person. */
  static BPersonInfo getPersonInfo(BPerson person, OrionSession session)
  {
    BPersonInfo info = new BPersonInfo();
    info.setPerson(BRef.make(person));
    BPersonInfo stored = (BPersonInfo)session.read(info);
    return stored != null ? stored : info;
  }
}
