/* Stand-in for the framework host. */
package javax.baja.ui.table;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A table over a model. */
public class BTable extends BObject
{
  public BTable(TableModel model) { this.model = model; }

  public TableModel getModel() { return model; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTable.class);

  private final TableModel model;
}
