/* Stand-in for the framework host. */
package javax.baja.ui;

/** The selectable command behind a toggle button. */
public class ToggleCommand
{
  public ToggleCommand(BToggleButton button) { this.button = button; }

  public boolean isSelected() { return button.isSelected(); }

  public void setSelected(boolean selected) { button.setSelected(selected); }

  private final BToggleButton button;
}
