/* Stand-in for the framework host. */
package javax.baja.naming;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An immutable list of ords, encoded one per line. */
public final class BOrdList extends BSimple
{
  public static final BOrdList DEFAULT = new BOrdList(new BOrd[0]);
  public static final BOrdList NULL = DEFAULT;

  public static BOrdList make(String encoded)
  {
    List<BOrd> list = new ArrayList<>();
    for (String line : encoded.split("\n"))
      if (!line.trim().isEmpty()) list.add(BOrd.make(line));
    return make(list.toArray(new BOrd[0]));
  }

  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }

  public static BOrdList make(BOrd[] ords) { return ords.length == 0 ? DEFAULT : new BOrdList(ords.clone()); }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public BOrd get(int i) { return ords[i]; }

  public int size() { return ords.length; }

  public BOrd[] toArray() { return ords.clone(); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (BOrd o : ords) s.append(s.length() == 0 ? "" : "\n").append(o);
    return s.toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return encodeToString(); }

  public boolean equals(Object o) { return o instanceof BOrdList && ((BOrdList) o).encodeToString().equals(encodeToString()); }

  public int hashCode() { return encodeToString().hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
