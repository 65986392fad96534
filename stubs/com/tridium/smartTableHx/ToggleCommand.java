/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

/** A command that is on or off; its state rides in the form field of its scoped name. */
public class ToggleCommand extends SmartCommand
{
  public ToggleCommand(BHxView view) { super(view); }

  public boolean isSelected(HxOp op) { return "true".equals(op.getFormValue(getName(op) + ".selected")); }

  /** Flips the state. */
  @Override
  public void handle(HxOp op) throws Exception
  {
    setFormValue(op.scope(getName(op) + ".selected"), String.valueOf(!isSelected(op)), op);
  }
}
