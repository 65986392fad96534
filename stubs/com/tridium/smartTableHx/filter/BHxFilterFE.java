/* Stand-in for the framework host. */
package com.tridium.smartTableHx.filter;

import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A field editor of a table filter. */
public abstract class BHxFilterFE
  extends BHxFieldEditor
{
  protected BHxFilterFE() {}

  /** Script that disables the inputs the editor wrote. */
  public String getReadonlyInvokeCode(HxOp op)
    throws Exception
  {
    return "(function(){var e=document.querySelectorAll(\"[name^='" + op.scope("") + "']\");"
      + "for(var i=0;i<e.length;i++)e[i].disabled=true;})();";
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxFilterFE.class);
}
