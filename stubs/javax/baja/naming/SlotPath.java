/* Stand-in for the framework host. */
package javax.baja.naming;

/**
 * A path of slot names ("slot:/Services/UserService"), and the escaping that turns any text
 * into a legal slot name: letters, digits and '_' stay, others become $xx (or $uxxxx).
 */
public class SlotPath
{
  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
  }

  public String getBody() { return body; }

  public String toString() { return scheme + ":" + body; }

  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || c == '_' || (i > 0 && c >= '0' && c <= '9');
      if (ok) b.append(c);
      else if (c < 0x100) b.append('$').append(String.format("%02x", (int) c));
      else b.append("$u").append(String.format("%04x", (int) c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && i + 5 < s.length())
      {
        b.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
        i += 5;
      }
      else if (c == '$' && i + 2 < s.length())
      {
        b.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
        i += 2;
      }
      else b.append(c);
    }
    return b.toString();
  }

  private final String scheme;
  private final String body;
}
