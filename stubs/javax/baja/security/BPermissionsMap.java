/* Stand-in for the framework host. */
package javax.baja.security;

import java.util.Arrays;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Permissions per category index, or super user (every right everywhere). */
public final class BPermissionsMap extends BSimple
{
  public static final BPermissionsMap SUPER_USER = new BPermissionsMap(null);
  public static final BPermissionsMap DEFAULT = new BPermissionsMap(new BPermissions[0]);

  /** The permissions by category index; a null entry is none. */
  public static BPermissionsMap make(BPermissions[] byCategory)
  {
    BPermissions[] p = new BPermissions[byCategory.length];
    for (int i = 0; i < p.length; i++) p[i] = byCategory[i] == null ? BPermissions.none : byCategory[i];
    return new BPermissionsMap(p);
  }

  private BPermissionsMap(BPermissions[] p) { this.p = p; }

  public boolean isSuperUser() { return p == null; }

  /** The category indexes this map holds; the others are none. */
  public int size() { return p == null ? 0 : p.length; }

  public BPermissions getPermissions(int categoryIndex)
  {
    if (p == null) return BPermissions.all;
    return categoryIndex >= 0 && categoryIndex < p.length ? p[categoryIndex] : BPermissions.none;
  }

  /** "super", else the masks by index, e.g. "0,17,51". */
  public String toString()
  {
    if (p == null) return "super";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < p.length; i++) s.append(i == 0 ? "" : ",").append(p[i]);
    return s.toString();
  }

  public boolean equals(Object o) { return o instanceof BPermissionsMap && Arrays.equals(((BPermissionsMap) o).p, p); }

  public int hashCode() { return Arrays.hashCode(p); }

  private final BPermissions[] p;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);
}
