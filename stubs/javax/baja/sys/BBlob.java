/* Stand-in for the framework host. */
package javax.baja.sys;

import java.util.Arrays;
import java.util.Base64;

/** An immutable byte array. */
public final class BBlob extends BSimple
{
  public static final BBlob DEFAULT = new BBlob(new byte[0]);

  public static BBlob make(byte[] bytes) { return new BBlob(bytes.clone()); }

  private BBlob(byte[] bytes) { this.bytes = bytes; }

  public byte[] copyBytes() { return bytes.clone(); }

  public int size() { return bytes.length; }

  public String toString() { return Base64.getEncoder().encodeToString(bytes); }

  public BObject decodeFromString(String s) { return new BBlob(Base64.getDecoder().decode(s.trim())); }

  public boolean equals(Object o) { return o instanceof BBlob && Arrays.equals(((BBlob) o).bytes, bytes); }

  public int hashCode() { return Arrays.hashCode(bytes); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBlob.class);

  private final byte[] bytes;
}
