/* Stand-in for the framework host. */
package com.tridium.smartTableHx;

import javax.baja.hx.Command;
import javax.baja.hx.Dialog;

/** A dialog whose content its subclass writes on each open. */
public class DynamicDialog extends Dialog
{
  public DynamicDialog(String title, Command handler) { super(title, handler); }
}
