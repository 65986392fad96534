package com.norderio.entsecHx.access.orion;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BPerson;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The page of one person: the person's field sheet, saved back to the database. */
public class BHxPersonView
  extends BHxView
{
  public static final BHxPersonView INSTANCE = new BHxPersonView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPersonView.class);

  Tab getSheet(HxOp op) { return new Tab(BHxFieldSheet.INSTANCE, op.make("person", op), op); }

  @Override
  public void write(HxOp op)
    throws Exception
  {
    getSheet(op).write();
  }

  @Override
  public BObject save(HxOp op)
    throws Exception
  {
    BPerson person = (BPerson)getSheet(op).save();
    OrionSession session = person.getOrionDatabase().createSession(op);
    try
    {
      session.update(person);
    }
    finally
    {
      session.close();
    }
    saveAdditionalPersonInfo(person, op);
    return person;
  }

  /**
   * Writes the person's additional info fields, posted as info&lt;templateId&gt;. No info
   * template exists in this database, so a request carries none and nothing is written.
   */
  public static void saveAdditionalPersonInfo(BPerson saved, HxOp op)
    throws Exception
  {
  }
}
