/* Stand-in for the framework host. */
package javax.baja.io;

/** Collects the HTML (or, in a posted request, the JavaScript) written for one response. */
public class HtmlWriter
{
  public HtmlWriter w(Object s)
  {
    buf.append(s);
    return this;
  }

  /** Writes the text with its HTML special characters escaped. */
  public HtmlWriter safe(Object s)
  {
    buf.append(escape(String.valueOf(s)));
    return this;
  }

  /** Writes name='value' and a space, the value escaped (single quotes, so it may stand in a JavaScript "string");
   *  a space goes first where the tag so far doesn't end in one. */
  public HtmlWriter attr(String name, Object value)
  {
    if (buf.length() > 0 && !Character.isWhitespace(buf.charAt(buf.length() - 1))) buf.append(' ');
    buf.append(name.trim()).append("='").append(escape(String.valueOf(value))).append("' ");
    return this;
  }

  public static String escape(String s)
  {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
  }

  /** The length written so far. */
  public int length() { return buf.length(); }

  /** Takes back what was written from the position on, and returns it. */
  public String cut(int from)
  {
    String s = buf.substring(from);
    buf.setLength(from);
    return s;
  }

  public String toString() { return buf.toString(); }

  private final StringBuilder buf = new StringBuilder();
}
