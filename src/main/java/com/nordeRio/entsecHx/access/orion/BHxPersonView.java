package com.norderio.entsecHx.access.orion;

import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsecHx.orionToolsHx.BHxOrionObjectView;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The page of one person: the record page's tabs (summary, sheet, badges, access rights), saved back. */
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

  /**
   * Writes the person's additional info fields, posted as info&lt;templateId&gt;. No person info
   * record exists in this build yet, so nothing is written.
   */
  public static void saveAdditionalPersonInfo(BPerson saved, HxOp op)
    throws Exception
  {
  }
}
