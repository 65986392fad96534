/*
 * Field sheet that appends an asterisk to the tab title before drawing each row;
 * BHxEntSecTabbedView uses it for its property tab.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxEntSecFieldSheet
  extends BHxFieldSheet
{
  public BHxEntSecFieldSheet() {}
  public static final BHxEntSecFieldSheet INSTANCE = new BHxEntSecFieldSheet();

//------------------------------------------------------------------------
// Type
//------------------------------------------------------------------------

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxEntSecFieldSheet.class);


  @Override
public void writeRow(Tab tab, HtmlWriter out, HxOp op)
    throws Exception
  {
    // The title is changed on the Tab itself, so each call on the same tab adds another asterisk.
    tab.title += "*";
    super.writeRow(tab, out, op);
  }

}
