/* Stand-in for the framework host. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A toggle button shown as a radio button. */
public class BRadioButton extends BToggleButton
{
  public BRadioButton(ToggleCommandGroup<?> group, String text) { super(group, text); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);
}
