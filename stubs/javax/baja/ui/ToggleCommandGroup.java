/* Stand-in for the framework host. */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

/** Toggle commands of which at most one is selected. */
public class ToggleCommandGroup<T extends ToggleCommand>
{
  public void add(ToggleCommand command) { commands.add(command); }

  /** Deselects every other command of the group. */
  void selecting(ToggleCommand command)
  {
    for (ToggleCommand c : commands)
      if (c != command && c.isSelected()) c.setSelected(false);
  }

  private final List<ToggleCommand> commands = new ArrayList<>();
}
