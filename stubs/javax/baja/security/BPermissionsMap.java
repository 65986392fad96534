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
    BPermissions[] copy = new BPermissions[byCategory.length];
    for (int i = 0; i < copy.length; i++) copy[i] = byCategory[i] == null ? BPermissions.none : byCategory[i];
    return new BPermissionsMap(copy);
  }

  private BPermissionsMap(BPermissions[] byCategory) { this.byCategory = byCategory; }

  public boolean isSuperUser() { return byCategory == null; }

  /** The category indexes this map holds; the others are none. */
  public int size() { return byCategory == null ? 0 : byCategory.length; }

  public BPermissions getPermissions(int categoryIndex)
  {
    if (byCategory == null) return BPermissions.all;
    return categoryIndex >= 0 && categoryIndex < byCategory.length ? byCategory[categoryIndex] : BPermissions.none;
  }

  /** "super", else the masks by index, e.g. "0,17,51". */
  public String toString()
  {
    if (byCategory == null) return "super";
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < byCategory.length; i++) s.append(i == 0 ? "" : ",").append(byCategory[i]);
    return s.toString();
  }

  public boolean equals(Object o) { return o instanceof BPermissionsMap && Arrays.equals(((BPermissionsMap) o).byCategory, byCategory); }

  public int hashCode() { return Arrays.hashCode(byCategory); }

  private final BPermissions[] byCategory;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissionsMap.class);
}
