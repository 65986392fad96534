/* Stand-in for the framework host. */
package javax.baja.security;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A set of permissions: operator and admin levels of read, write and invoke. */
public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 1, OPERATOR_WRITE = 2, OPERATOR_INVOKE = 4;
  public static final int ADMIN_READ = 8, ADMIN_WRITE = 16, ADMIN_INVOKE = 32;

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(63);
  public static final BPermissions DEFAULT = none;

  public static BPermissions make(int mask) { return new BPermissions(mask); }

  private BPermissions(int mask) { this.mask = mask; }

  public boolean has(int bits) { return (mask & bits) == bits; }
  public boolean hasOperatorRead() { return has(OPERATOR_READ); }
  public boolean hasAdminInvoke() { return has(ADMIN_INVOKE); }

  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions)o).mask == mask; }
  public int hashCode() { return mask; }
  public String toString() { return Integer.toString(mask); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);

  private final int mask;
}
