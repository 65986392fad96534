/* Stand-in for the framework host. */
package javax.baja.query;

import com.tridium.bql.cursor.BogCursor;
import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** The from clause of a query: the objects of a type under the query's base. */
public class BExtent extends BSimple
{
  public BExtent(BTypeSpec spec) { this.spec = spec; }

  public BTypeSpec getTypeSpec() { return spec; }

  /** The objects of the type: the components of the type below the base component. */
  public BObject[] select(BObject base, Context cx)
  {
    List<BObject> list = new ArrayList<>();
    if (!(base instanceof BComponent)) return new BObject[0];
    BogCursor c = new BogCursor((BComponent) base, Integer.MAX_VALUE, new Type[] { spec.getResolvedType() }, false, cx);
    while (c.next()) list.add(c.get());
    return list.toArray(new BObject[0]);
  }

  public String toString() { return spec.toString(); }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && o.toString().equals(toString()); }

  public int hashCode() { return toString().hashCode(); }

  private final BTypeSpec spec;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtent.class);
}
