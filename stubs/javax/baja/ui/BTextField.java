/* Stand-in for the framework host. */
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A one-line text editor of a given width in columns. */
public class BTextField extends BWidget
{
  public BTextField(String text, int columns)
  {
    this.text = text;
    this.columns = columns;
  }

  public String getText() { return text; }

  public void setText(String text) { this.text = text; }


  public void setEditable(boolean editable) { this.editable = editable; }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);

  private String text;
  private final int columns;
  private boolean editable = true;
}
