/*
 * Scans every record of the list's type in the database found for the op's target and writes one
 * checkbox per record, named by the text of its first key value. On save it rebuilds the list from
 * the ticked boxes. write and save both scan through records, so save only sees records present at
 * save time, and a record that has no posted box is left out. A hidden "present" field tells save
 * that the editor was on the posted form.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.norderio.entsec.orionTools.BRefList;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Edits a BRefList: one box per record of the list's type, ticked when the list holds it. */
public class BHxSmartRefListFE
  extends BHxFieldEditor
{
  public static final BHxSmartRefListFE INSTANCE = new BHxSmartRefListFE();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartRefListFE.class);

  /** The database of the edited value: the one above the op's component, else the station's. */
  public static BOrionDatabase getOrionDatabase(HxOp op)
  {
    BObject target = op.get();
    return BOrionDatabase.find(target instanceof BComplex ? (BComplex)target : null);
  }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    BRefList list = (BRefList)op.get();
    HtmlWriter out = op.getHtmlWriter();
    // This is always written because unticked boxes are not posted; without it, save could not
    // tell an all-unticked form from a form without this editor.
    out.w("<input type='hidden' value='true' ").attr("name", op.scope("present")).w("/>");
    BIOrionObject[] records = records(list, op);
    for (int i = 0; i < records.length; i++)
    {
      // Only the first key property names the box, and OrionType.text turns it into the form name
      // suffix.
      BSimple id = (BSimple)records[i].get(records[i].getOrionType().getKey()[0]);
      out.w("<label><input type='checkbox' value='true' ").attr("name", op.scope("ref-" + OrionType.text(id)));
      // A box starts ticked when the list holds a ref made from this record.
      if (list.contains(com.tridium.orion.BRef.make(records[i]))) out.w(" checked");
      // Boxes are shown disabled when the op cannot write.
      if (!op.canWrite()) out.w(" disabled");
      out.w("/>").safe(records[i].toDisplayString(op)).w("</label> ");
    }
  }

  /** The ticked records; the value as it was when the editor was not posted. */
  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BRefList list = (BRefList)op.get();
    // If the editor was not on the posted form, the list is returned as it stands.
    if (op.getFormValue("present") == null) return list;
    BIOrionObject[] records = records(list, op);
    Array<BSimple> ids = new Array<BSimple>(BSimple.class);
    for (int i = 0; i < records.length; i++)
    {
      BSimple id = (BSimple)records[i].get(records[i].getOrionType().getKey()[0]);
      if (op.getFormValue("ref-" + OrionType.text(id)) != null) ids.add(id);
    }
    // The new list keeps the original type id and holds the ticked ids in scan order.
    return BRefList.make(list.getTypeId(), ids.trim());
  }

  private static BIOrionObject[] records(BRefList list, HxOp op)
  {
    BOrionDatabase db = getOrionDatabase(op);
    Array<BIOrionObject> records = new Array<BIOrionObject>(BIOrionObject.class);
    // The session is closed in the finally block even if the scan throws.
    OrionSession session = db.createSession(op);
    try
    {
      OrionCursor c = session.scan(db.getType(list.getTypeId()));
      while (c.next()) records.add((BIOrionObject)c.get());
    }
    finally
    {
      session.close();
    }
    return records.trim();
  }
}
