/* Stand-in for the framework host. */
package javax.baja.web;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A parsed User-Agent header: "Product/version (comment; comment) ...". */
public class UserAgent
{
  public UserAgent(String header)
  {
    raw = header == null ? "" : header.trim();
    String first = raw.isEmpty() ? "" : raw.split("\\s+")[0];
    int slash = first.indexOf('/');
    product = new Product(slash < 0 ? first : first.substring(0, slash), slash < 0 ? "" : first.substring(slash + 1));
    List<String> list = new ArrayList<>();
    Matcher m = Pattern.compile("\\(([^)]*)\\)").matcher(raw);
    while (m.find())
      for (String c : m.group(1).split(";"))
        if (!c.trim().isEmpty()) list.add(c.trim());
    comments = list.toArray(new String[0]);
  }

  public Product getProduct() { return product; }

  public String[] getComments() { return comments; }

  public boolean isIE() { return raw.contains("MSIE") || raw.contains("Trident/"); }

  public boolean isNiagaraWebLauncher() { return raw.contains("WebLauncher"); }

  public String toString() { return raw; }

  /** The first product token of the header. */
  public static class Product
  {
    Product(String name, String version)
    {
      this.name = name;
      this.version = version;
    }

    public final String name;
    public final String version;
  }

  private final String raw;
  private final Product product;
  private final String[] comments;
}
