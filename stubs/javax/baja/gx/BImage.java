/* Stand-in for the framework host. */
package javax.baja.gx;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An image, named by the ord of its file. */
public final class BImage extends BSimple
{
  public static final BImage NULL = new BImage(BOrd.NULL);

  public static BImage make(BIcon icon) { return icon == null ? NULL : new BImage(icon.getOrd()); }

  public static BImage make(String ord) { return new BImage(BOrd.make(ord)); }

  public static BImage make(BOrd ord) { return new BImage(ord); }

  private BImage(BOrd ord) { this.ord = ord; }

  public BOrd getOrd() { return ord; }

  /** The ords the image is drawn from (one here). */
  public javax.baja.naming.BOrdList getOrdList() { return javax.baja.naming.BOrdList.make(new BOrd[] { ord }); }

  public boolean isNull() { return ord.isNull(); }

  public String toString() { return ord.toString(); }

  public BObject decodeFromString(String s) { return make(s); }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage) o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final BOrd ord;
}
