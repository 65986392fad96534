/*
 * Shows a dynamic table's configuration. write renders BHxFieldSheet over the op's target under
 * the "config" scope. When the op can write, it also adds a button that posts the Save command,
 * which saves the same sheet and refreshes the page.
 */
package com.norderio.entsecHx.orionHx;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The configuration of a dynamic table: its properties in a field sheet, and a save button
 * while the page may be edited.
 */
public class BHxDynamicTableConfig extends BHxView
{
  public static final BHxDynamicTableConfig INSTANCE = new BHxDynamicTableConfig();

  public static final Type TYPE = Sys.loadType(BHxDynamicTableConfig.class);

  public Type getType() { return TYPE; }

  protected BHxDynamicTableConfig()
  {
    // The command is registered in the constructor, so the view can route the button's event to
    // it.
    registerEvent(save = new Save(this));
  }

  public void write(HxOp op) throws Exception
  {
    HtmlWriter out = op.getHtmlWriter();
    BHxFieldSheet.INSTANCE.write(sheetOp(op));
    // Without write access no button is written, so a read-only page cannot post Save.
    if (op.canWrite())
      out.w("<button type='button' onclick='").w(save.getInvokeCode(op)).w("'>").safe(save.getDisplayName(op)).w("</button>");
  }

  /**
   * write and Save both go through this method, so they share the config scope and the posted
   * field names match the ones written.
   */
  private static HxOp sheetOp(HxOp op) { return op.make("config", op.get(), null); }

  public class Save extends SmartCommand
  {
    public Save(BHxView view) { super(view); }

    public String getDisplayName(HxOp op) { return lex.getText("save"); }

    public void handle(HxOp op) throws Exception
    {
      BHxFieldSheet.INSTANCE.save(sheetOp(op));
      refresh(op);
    }
  }

  private final SmartCommand save;
}
