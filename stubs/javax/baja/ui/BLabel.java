/* Stand-in for the framework host. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A line of text. */
public class BLabel extends BWidget
{
  public BLabel() { this(""); }

  public BLabel(String text) { this.text = text; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  private final String text;
}
