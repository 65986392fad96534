/* Stand-in for the framework host. */
package javax.baja.category;

import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A category of the station's objects; roles grant permissions per category index. */
public class BCategory extends javax.baja.sys.BComponent
{
  public static final Property index = newProperty(0, 0, null);

  public int getIndex() { return getInt(index); }

  public void setIndex(int v) { setInt(index, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategory.class);
}
