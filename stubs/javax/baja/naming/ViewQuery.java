/* Stand-in for the framework host. */
package javax.baja.naming;

import java.util.LinkedHashMap;
import java.util.Map;

/** The body of a "view:" query: an optional view type and "?name=value;name=value" parameters. */
public class ViewQuery
{
  public ViewQuery(String body)
  {
    int q = body.indexOf('?');
    viewId = q < 0 ? body : body.substring(0, q);
    if (q >= 0)
      for (String pair : body.substring(q + 1).split("[;&]"))
      {
        if (pair.isEmpty()) continue;
        int eq = pair.indexOf('=');
        params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
      }
  }

  /** The view's type spec, or "" when none is named. */
  public String getViewId() { return viewId; }

  public String getParameter(String name, String def)
  {
    String v = params.get(name);
    return v == null ? def : v;
  }

  public Map<String, String> getParameters() { return params; }

  private final String viewId;
  private final Map<String, String> params = new LinkedHashMap<>();
}
