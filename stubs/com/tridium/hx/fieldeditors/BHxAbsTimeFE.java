/* Stand-in for the framework host. */
package com.tridium.hx.fieldeditors;

import java.time.LocalDateTime;
import java.time.ZoneId;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Edits a time as a local date and time, yyyy-MM-ddTHH:mm, in the host's zone. */
public class BHxAbsTimeFE extends BHxFieldEditor
{
  public static final BHxAbsTimeFE INSTANCE = new BHxAbsTimeFE();

  @Override
  public void write(HxOp op) throws Exception
  {
    BAbsTime t = (BAbsTime) op.get();
    String v = t.isNull() ? "" : String.format("%04d-%02d-%02dT%02d:%02d", t.getYear(), t.getMonth().getOrdinal() + 1, t.getDay(), t.getHour(), t.getMinute());
    op.getHtmlWriter().w("<input type='datetime-local' ").attr("name", op.scope("value")).attr("value", v).w(op.canWrite() ? "/>" : " disabled/>");
  }

  /** The posted time; the time as it was when nothing was posted. */
  @Override
  public BObject save(HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    if (v == null) return op.get();
    if (v.trim().isEmpty()) return BAbsTime.NULL;
    return BAbsTime.make(LocalDateTime.parse(v.trim()).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAbsTimeFE.class);
}
