/* Stand-in for the framework host. */
package javax.baja.hx;

import java.nio.charset.StandardCharsets;
import javax.baja.gx.BImage;

/** Helpers for writing pages. */
public final class HxUtil
{
  public static void makeImage(BImage image, HxOp op) { makeImage(image, null, op); }

  /** Writes an img tag for the image, with the extra attributes as given. */
  public static void makeImage(BImage image, String extraAttrs, HxOp op)
  {
    if (image == null || image.isNull()) return;
    op.getHtmlWriter().w("<img src='" + encodeURLForHref(op.toUri(image.getOrd())) + "'"
      + (extraAttrs == null ? "" : " " + extraAttrs) + "/>");
  }

  /** Percent-encodes the characters that may not stand in an href or a quoted attribute. */
  public static String encodeURLForHref(String url)
  {
    StringBuilder s = new StringBuilder();
    for (byte b : url.getBytes(StandardCharsets.UTF_8))
    {
      char c = (char) (b & 0xff);
      if (c > ' ' && c < 0x7f && "\"'<>`|{}\\^".indexOf(c) < 0) s.append(c);
      else s.append('%').append(String.format("%02X", b & 0xff));
    }
    return s.toString();
  }

  public static String escapeJsStringLiteral(String s)
  {
    return s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  /** The quote for a string inside JavaScript in an attribute or an onload. */
  public static String getInnerQuote(HxOp op) { return "&quot;"; }

  /** The quote around JavaScript in an attribute. */
  public static String getOuterQuote(HxOp op) { return "'"; }

  public static boolean isPost(HxOp op) { return "POST".equalsIgnoreCase(op.getRequest().getMethod()); }

  /** The query string that carries the session's CSRF token; the stand-in host checks none. */
  public static String getCsrfTokenQueryString() { return ""; }

  private HxUtil() {}
}
