/* Stand-in for the framework host. */
package javax.baja.security;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Operator (low nibble) and admin (next nibble) read, write and invoke rights, as bits. */
public final class BPermissions extends BSimple
{
  public static final int OPERATOR_READ = 1, OPERATOR_WRITE = 2, OPERATOR_INVOKE = 4;
  public static final int ADMIN_READ = 0x10, ADMIN_WRITE = 0x20, ADMIN_INVOKE = 0x40;

  public static final BPermissions none = new BPermissions(0);
  public static final BPermissions all = new BPermissions(0x77);
  public static final BPermissions adminWrite = make(ADMIN_WRITE);
  public static final BPermissions DEFAULT = none;

  /** The rights with those they imply: write implies read, and an admin right the operator's. */
  public static BPermissions make(int mask)
  {
    mask |= (mask & (OPERATOR_WRITE | ADMIN_WRITE)) >> 1;
    mask |= mask >> 4 & 0x07;
    return mask == 0 ? none : mask == 0x77 ? all : new BPermissions(mask);
  }

  private BPermissions(int mask) { this.mask = mask; }

  public int getMask() { return mask; }

  /** True when these rights hold every right of p. */
  public boolean includes(BPermissions p) { return (mask & p.mask) == p.mask; }

  public boolean has(int bits) { return (mask & bits) == bits; }

  public boolean hasOperatorRead() { return (mask & OPERATOR_READ) != 0; }
  public boolean hasOperatorWrite() { return (mask & OPERATOR_WRITE) != 0; }
  public boolean hasOperatorInvoke() { return (mask & OPERATOR_INVOKE) != 0; }
  public boolean hasAdminRead() { return (mask & ADMIN_READ) != 0; }
  public boolean hasAdminWrite() { return (mask & ADMIN_WRITE) != 0; }
  public boolean hasAdminInvoke() { return (mask & ADMIN_INVOKE) != 0; }

  public String toString() { return String.valueOf(mask); }

  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public boolean equals(Object o) { return o instanceof BPermissions && ((BPermissions) o).mask == mask; }

  public int hashCode() { return mask; }

  private final int mask;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPermissions.class);
}
