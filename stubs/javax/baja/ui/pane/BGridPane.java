/* Stand-in for the framework host. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane that lays its children out in rows of a given number of columns, in the order added. */
public class BGridPane extends BWidget
{
  public BGridPane(int columns) { this.columns = columns; }


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  private final int columns;
}
