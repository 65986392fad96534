/* Stand-in for the framework host. */
package javax.baja.nre.util;

/** Byte array helpers. */
public final class ByteArrayUtil
{
  /** "0a1B" to {0x0a, 0x1b}. */
  public static byte[] hexStringToBytes(String hex)
  {
    byte[] b = new byte[hex.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return b;
  }

  private ByteArrayUtil() {}
}
