/* Stand-in for the framework host. */
package javax.baja.authn;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A scheme whose users sign in with a password that keeps the scheme's rules. */
public class BPasswordAuthenticationScheme extends BAuthenticationScheme
{
  /** Throws, naming the rule, when the password breaks one. */
  public void checkPassword(String password) throws Exception
  {
    if (password == null || password.length() < MIN_LENGTH)
      throw new Exception("The password must be at least " + MIN_LENGTH + " characters long.");
    if (!password.matches(".*[A-Z].*") || !password.matches(".*[a-z].*") || !password.matches(".*[0-9].*"))
      throw new Exception("The password must hold an upper case letter, a lower case letter and a digit.");
  }

  public static final int MIN_LENGTH = 10;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordAuthenticationScheme.class);
}
