/* Stand-in for the framework host. */
package javax.baja.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HexFormat;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A user's authenticator: the password kept as a salted SHA-256 hash, "salt:hash" in hex. */
public class BPasswordCache extends BStruct
{
  public static final Property hash = newProperty(Flags.HIDDEN, "", null);

  public void setPassword(BPassword password)
  {
    byte[] salt = new byte[16];
    RANDOM.nextBytes(salt);
    set(hash, BString.make(HEX.formatHex(salt) + ":" + HEX.formatHex(digest(salt, password.getValue()))));
  }

  /** True when the text is the password. */
  public boolean validate(String password)
  {
    String[] parts = getString(hash).split(":");
    return parts.length == 2 && MessageDigest.isEqual(HEX.parseHex(parts[1]), digest(HEX.parseHex(parts[0]), password));
  }

  private static byte[] digest(byte[] salt, String password)
  {
    try
    {
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      md.update(salt);
      return md.digest(password.getBytes(StandardCharsets.UTF_8));
    }
    catch (java.security.NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static final SecureRandom RANDOM = new SecureRandom();
  private static final HexFormat HEX = HexFormat.of();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordCache.class);
}
