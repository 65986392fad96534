/* Stand-in for the framework host. */
package javax.baja.hx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.Lexicon;
import javax.baja.web.UserAgent;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One request's view of a target: the target, the writer of the response, the posted form
 * values, the user, and a scope that makes the names written under it unique in the page.
 * A child op (make) names its part of the page; its scope prefixes the parent's.
 */
public class HxOp extends OrdTarget implements Context
{
  /** The top-level op of a request, whose scope adds nothing. */
  public HxOp(OrdTarget base, BOrd ord, HttpServletRequest req, HttpServletResponse resp,
              Map<String, String> form, BUser user, BHxProfile profile)
  {
    super(base, ord, base.get(), null);
    page = new Page(req, resp, form, user, profile);
    path = "";
    facets = BFacets.NULL;
  }

  private HxOp(HxOp parent, String name, BObject target, BFacets facets)
  {
    super(parent, parent.getOrd(), target, parent);
    page = parent.page;
    path = name == null ? parent.path : parent.path + name + ".";
    this.facets = facets == null ? BFacets.NULL : facets;
    readonly = parent.readonly;
  }

////////////////////////////////////////////////////////////////
// Child ops and scope
////////////////////////////////////////////////////////////////

  public HxOp make(String name, BObject target, BFacets facets) { return new HxOp(this, name, target, facets); }

  public HxOp make(String name, HxOp op) { return new HxOp(op, name, op.get(), op.facets); }

  public HxOp make(HxOp op) { return new HxOp(op, null, op.get(), op.facets); }

  /** The page-unique name of x under this op. */
  public String scope(String x) { return path + x; }

  /** The posted value of the field named x under this op, or null. */
  public String getFormValue(String x) { return page.form.get(scope(x)); }

  public BFacets getFacets() { return facets; }

  /** Adds the facets to this op's own, and returns this op. */
  public HxOp mergeFacets(BFacets f)
  {
    facets = BFacets.make(facets, f);
    return this;
  }

////////////////////////////////////////////////////////////////
// Request
////////////////////////////////////////////////////////////////

  public HtmlWriter getHtmlWriter() { return page.out; }

  public HttpServletRequest getRequest() { return page.req; }

  public HttpServletResponse getResponse() { return page.resp; }

  public BUser getUser() { return page.user; }

  public BHxProfile getProfile() { return page.profile; }

  /** The user's rights on the target. */
  public javax.baja.security.BPermissions getPermissionsForTarget() { return get() instanceof BComponent ? ((BComponent) get()).getPermissions(this) : javax.baja.security.BPermissions.all; }

  public UserAgent getUserAgent() { return new UserAgent(page.req.getHeader("User-Agent")); }

  /** The first language the browser asks for, else "en". */
  public String getLanguage()
  {
    String h = page.req.getHeader("Accept-Language");
    String lang = h == null ? "" : h.split("[,;]")[0].trim();
    return lang.isEmpty() ? "en" : lang;
  }

  /** The station's services. */
  public BComponent getService() { return (BComponent) Sys.getStation().get("Services"); }

  public Lexicon getLexicon(String module) { return Lexicon.make(module); }

  /** The parameter of the ord's view query, else def. */
  public String getViewParameter(String name, String def)
  {
    return getViewQuery() == null ? def : getViewQuery().getParameter(name, def);
  }

  public BOrd getOrdWithoutViewQuery()
  {
    String s = getOrd().toString();
    int v = s.indexOf("|view:");
    return v < 0 ? getOrd() : BOrd.make(s.substring(0, v));
  }

  /** The browser URL that shows the ord. */
  public String toUri(BOrd ord) { return "/ord?" + HxUtil.encodeURLForHref(ord.toString()); }

  public boolean canWrite() { return !readonly; }

  public void setReadonly(boolean readonly) { this.readonly = readonly; }

  /** Marks the page as one that runs update passes by itself. */
  public void setDynamic() { page.dynamic = true; }

  /** A dynamic page runs its update pass every few seconds. */
  boolean isDynamic() { return page.dynamic; }

  /** Sends the browser to the uri instead of this page. */
  public void setRedirect(String uri) { page.redirect = uri; }

////////////////////////////////////////////////////////////////
// Head and onload
////////////////////////////////////////////////////////////////

  public void addJavaScript(String uri) { addHead("<script src='" + uri(uri) + "'></script>"); }

  public void addJavaScript(BOrd ord) { addJavaScript(ord.toString()); }

  public void addStyleSheet(String uri) { addHead("<link rel='stylesheet' href='" + uri(uri) + "'/>"); }

  public void addHeadTag(String tag) { addHead(tag); }

  public void jQuery() { addJavaScript("module://js/rc/jquery/jquery.min.js"); }

  /** JavaScript run when the page has loaded (or after a posted request's own JavaScript). */
  public void addOnload(String js) { page.onload.add(js); }

  private String uri(String s) { return s.startsWith("module:") || s.contains(":|") ? toUri(BOrd.make(s)) : s; }

  private void addHead(String tag)
  {
    if (!page.head.contains(tag)) page.head.add(tag);
  }

////////////////////////////////////////////////////////////////
// For the profile and the host
////////////////////////////////////////////////////////////////

  /** The posted event: the scoped name of the command to run, or null. */
  String getEvent()
  {
    String e = page.form.get(EVENT);
    return e == null || e.isEmpty() ? null : e;
  }

  public List<String> getHeadTags() { return page.head; }

  public List<String> getOnload() { return page.onload; }

  public String getRedirect() { return page.redirect; }

  /** The form field that names the posted event. */
  public static final String EVENT = "hx.event";

  /** What all ops of one request share. */
  private static class Page
  {
    Page(HttpServletRequest req, HttpServletResponse resp, Map<String, String> form, BUser user, BHxProfile profile)
    {
      this.req = req;
      this.resp = resp;
      this.form = form;
      this.user = user;
      this.profile = profile;
    }

    final HttpServletRequest req;
    final HttpServletResponse resp;
    final Map<String, String> form;
    final BUser user;
    final BHxProfile profile;
    final HtmlWriter out = new HtmlWriter();
    final List<String> head = new ArrayList<>();
    final List<String> onload = new ArrayList<>();
    String redirect;
    boolean dynamic;
    Exception error;
  }

  Exception getError() { return page.error; }

  void setError(Exception e) { page.error = e; }

  private final Page page;
  private final String path;
  private BFacets facets;
  private boolean readonly;
}
