/* Stand-in for the framework host. */
package javax.baja.ui;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A button that stays selected; in a group, selecting it deselects the others. */
public class BToggleButton extends BWidget
{
  public static final Property selected = newProperty(0, false, null);

  public BToggleButton(ToggleCommandGroup<?> group, String text)
  {
    this.group = group;
    this.text = text;
    if (group != null) group.add(command);
  }

  public boolean getSelected() { return getBoolean(selected); }

  public boolean isSelected() { return getBoolean(selected); }

  /** Links from {@code selected} run on every set; the others in the group are deselected first. */
  public void setSelected(boolean v)
  {
    if (v && group != null) group.selecting(command);
    setBoolean(selected, v, null);
  }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BToggleButton.class);

  private final ToggleCommandGroup<?> group;
  private final ToggleCommand command = new ToggleCommand(this);
  private final String text;
}
