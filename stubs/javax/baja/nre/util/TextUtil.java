/* Stand-in for the framework host. */
package javax.baja.nre.util;

import java.util.ArrayList;
import java.util.List;

/** String helpers. */
public final class TextUtil
{
  /** The parts between separators, kept even when empty. */
  public static String[] split(String s, char sep)
  {
    List<String> parts = new ArrayList<>();
    int start = 0;
    for (int i = s.indexOf(sep); i >= 0; i = s.indexOf(sep, start))
    {
      parts.add(s.substring(start, i));
      start = i + 1;
    }
    parts.add(s.substring(start));
    return parts.toArray(new String[0]);
  }

  public static String replace(String s, String from, String to) { return s.replace(from, to); }

  /** Left-pads with '0' to the width. */
  public static String padZeros(String s, int width)
  {
    StringBuilder b = new StringBuilder();
    for (int i = s.length(); i < width; i++) b.append('0');
    return b.append(s).toString();
  }

  /** "doorOpenTime" or "door_open" to "Door Open Time" / "Door Open". */
  public static String toFriendly(String s)
  {
    if (s == null || s.isEmpty()) return s;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '_') { b.append(' '); continue; }
      if (i == 0) c = Character.toUpperCase(c);
      else if (Character.isUpperCase(c) && Character.isLowerCase(s.charAt(i - 1))) b.append(' ');
      b.append(c);
    }
    return b.toString();
  }

  /** The inverse of toFriendly: "Door Open Time" to "doorOpenTime". */
  public static String fromFriendly(String s)
  {
    StringBuilder b = new StringBuilder();
    boolean up = false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == ' ') { up = true; continue; }
      b.append(b.length() == 0 ? Character.toLowerCase(c) : up ? Character.toUpperCase(c) : c);
      up = false;
    }
    return b.toString();
  }

  private TextUtil() {}
}
