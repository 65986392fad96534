/* Stand-in for the framework host. */
package com.tridium.smartTableHx.fieldeditors;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The default editor of any value: its text, in a field when the op can write. */
public class BHxSmartDefaultFE extends BHxFieldEditor
{
  public static final BHxSmartDefaultFE INSTANCE = new BHxSmartDefaultFE();

  @Override
  public void write(HxOp op) throws Exception
  {
    String text = op.get().toString(op);
    if (op.canWrite() && op.get() instanceof BSimple)
      op.getHtmlWriter().w("<input type='text' ").attr("name", op.scope("value")).attr("value", text).w("/>");
    else
      op.getHtmlWriter().w("<span>").safe(text).w("</span>");
  }

  /** The posted text decoded as the value's type; the value as it was when nothing was posted. */
  @Override
  public BObject save(HxOp op) throws Exception
  {
    String v = op.getFormValue("value");
    if (v == null || !(op.get() instanceof BSimple)) return op.get();
    return op.get() instanceof BString ? BString.make(v) : ((BSimple) op.get()).decodeFromString(v);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxSmartDefaultFE.class);
}
