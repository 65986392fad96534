/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

/**
 * Renames a component: the first post opens a dialog with its name, the submit (form value
 * "name") renames the slot and calls completeRename.
 */
public class RenameCommand extends SmartCommand
{
  public RenameCommand(BHxView view) { super(view); }

  @Override
  public String getName(HxOp op) { return "rename"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

  /** The component to rename: the op's target. */
  public BComponent getComponent(HxOp op) { return (BComponent)op.get(); }

  /** Reloads the page once renamed. */
  public void completeRename(BComponent renamed, HxOp op) throws Exception { refresh(op); }

  @Override
  public void handle(HxOp op) throws Exception
  {
    BComponent c = getComponent(op);
    if (c == null || c.getParent() == null) throw new IllegalStateException("Nothing to rename");
    Dialog dlg = new Dialog("Rename", this)
    {
      protected void writeContent(HxOp op)
      {
        op.getHtmlWriter().w("<input type='text' ").attr("name", op.scope("name")).attr("value", SlotPath.unescape(c.getName())).w("/>");
      }
    };
    if (!dlg.isSubmit(op)) { dlg.open(op); return; }
    String name = op.getFormValue("name");
    if (name == null || name.trim().isEmpty()) throw new IllegalArgumentException("No name");
    ((BComponent)c.getParent()).rename(c.getPropertyInParent(), SlotPath.escape(name.trim()), op);
    completeRename(c, op);
  }
}
