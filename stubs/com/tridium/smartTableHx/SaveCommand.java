/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;

/** A save button; its work is onHandle, by default saving the view and showing the page again. */
public class SaveCommand extends SmartCommand
{
  public SaveCommand(BHxView view) { super(view); }

  @Override
  public void handle(HxOp op) throws Exception { onHandle(op); }

  public void onHandle(HxOp op) throws Exception
  {
    getView().save(op);
    refresh(op);
  }

  /** The button's icon; none by default. */
  public BImage getIcon(HxOp op) { return BImage.NULL; }
}
