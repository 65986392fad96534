/* Example start: boots the station and serves its views over HTTP, in place of the host's web server. */
package example;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import com.norderio.entsecHx.BHxAccessProfile;
import javax.baja.agent.BAbstractPxView;
import javax.baja.file.BIFile;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxPxView;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.UnresolvedException;
import javax.baja.naming.ViewQuery;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStation;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * The example web host: boots the station and serves its views on 127.0.0.1.
 *   GET  /slot/path?view=module:Type[&amp;param=value]  (or /ord?&lt;ord&gt;) writes the page through the profile;
 *   POST the same URL with form values and hx.event=&lt;command&gt; runs the command and returns its JavaScript.
 * The port is the system property hx.port, else the environment variable HX_PORT, else 8080.
 */
public final class WebHost
{
  public static void main(String[] args) throws Exception
  {
    int port = Integer.parseInt(System.getProperty("hx.port", System.getenv().getOrDefault("HX_PORT", "8080")));
    HttpServer server = start(port);
    System.out.println("Serving the station on http://127.0.0.1:" + server.getAddress().getPort() + "/");
  }

  /** Boots the station and serves it; port 0 takes a free port. */
  public static HttpServer start(int port) throws IOException
  {
    boot();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", WebHost::handle);
    server.start();
    return server;
  }

  /** The station, with the example's components under /Demo. */
  public static synchronized BStation boot()
  {
    BStation station = Sys.getStation();
    if (station.get("Demo") != null) return station;
    // Three floors with a summary property, a door on the first, and an ord list of the floors.
    BFolder demo = new BFolder();
    BOrd[] floors = new BOrd[3];
    for (int i = 1; i <= 3; i++)
    {
      BFolder floor = new BFolder();
      floor.add("level", BInteger.make(i), Flags.SUMMARY);
      demo.add("Floor" + i, floor);
      floors[i - 1] = BOrd.make("slot:/Demo/Floor" + i);
    }
    ((BComponent) demo.get("Floor1")).add("Door1", new BComponent());
    demo.add("floors", BOrdList.make(floors));
    station.add("Demo", demo);
    AccessControlStation.boot(station);
    AccessNetworkStation.boot(station);
    AlarmStation.boot(station);
    ExtrasStation.boot(station);
    UserStation.boot(station);
    FrameStation.boot(station);
    return station;
  }

  static void handle(HttpExchange x) throws IOException
  {
    int status = 200;
    String type = "text/html; charset=utf-8";
    String text;
    try
    {
      boolean post = x.getRequestMethod().equalsIgnoreCase("POST");
      Map<String, String> form = post ? parse(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : new HashMap<>();
      BOrd ord = BOrd.make(ord(x.getRequestURI()));
      OrdTarget target = ord.resolve();
      if (!post && target.get() instanceof BIFile)
      {
        // A module's file (script, style sheet, image): its bytes.
        BIFile file = (BIFile) target.get();
        String ext = String.valueOf(file.getExtension());
        send(x, 200, ext.equals("js") ? "application/javascript" : ext.equals("css") ? "text/css"
          : ext.equals("html") ? "text/html; charset=utf-8" : "application/octet-stream", file.read());
        return;
      }
      HxOp op = new HxOp(target, ord, request(x, form), response(x), form, user(x), BHxAccessProfile.INSTANCE);
      BHxView view = view(target.getViewQuery(), op);
      if (!post)
      {
        op.getProfile().writeDocument(view, op);
        if (op.getRedirect() != null)
        {
          x.getResponseHeaders().set("Location", HxUtil.encodeURLForHref(op.getRedirect()));
          status = 302;
        }
      }
      else if (form.containsKey(BHxProfile.UPDATE))
        op.getProfile().updateDocument(view, op);
      else if (!op.getProfile().processDocument(view, op))
        throw new UnresolvedException("No command for event " + form.get(HxOp.EVENT));
      text = post ? op.getHtmlWriter() + BHxProfile.onload(op, true) : op.getHtmlWriter().toString();
      if (post) type = "application/javascript; charset=utf-8";
    }
    catch (SignInRefused e)
    {
      status = 401;
      x.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"station\"");
      text = e.getMessage() + "\n";
      type = "text/plain; charset=utf-8";
    }
    catch (UnresolvedException e)
    {
      status = 404;
      text = e.getMessage() + "\n";
      type = "text/plain; charset=utf-8";
    }
    catch (Exception e)
    {
      e.printStackTrace();
      status = 500;
      text = (e.getMessage() != null ? e.getMessage() : e.toString()) + "\n";
      type = "text/plain; charset=utf-8";
    }
    send(x, status, type, text.getBytes(StandardCharsets.UTF_8));
  }

  static void send(HttpExchange x, int status, String type, byte[] bytes) throws IOException
  {
    x.getResponseHeaders().set("Content-Type", type);
    x.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = x.getResponseBody())
    {
      out.write(bytes);
    }
  }

  /** "/ord?&lt;ord&gt;", or "/a/b?view=module:Type&amp;k=v" as station:|slot:/a/b|view:module:Type?k=v. */
  static String ord(URI uri)
  {
    String raw = uri.getRawQuery() == null ? "" : uri.getRawQuery();
    if (uri.getPath().endsWith("/ord")) return decode(raw); // also a page's relative "ord?" link
    Map<String, String> q = parse(raw);
    String view = q.remove("view");
    StringBuilder s = new StringBuilder("station:|slot:" + uri.getPath());
    if (view != null || !q.isEmpty()) s.append("|view:").append(view == null ? "" : view);
    String sep = "?";
    for (Map.Entry<String, String> e : q.entrySet())
    {
      s.append(sep).append(e.getKey()).append('=').append(e.getValue());
      sep = ";";
    }
    return s.toString();
  }

  /** The view the query names (any Hx view type), else the profile's first view of the target. */
  static BHxView view(ViewQuery query, HxOp op) throws Exception
  {
    String id = query == null ? "" : query.getViewId();
    String px = id.endsWith("/editor") ? id.substring(0, id.length() - 7) : id;
    if (!id.isEmpty() && px.indexOf(':') < 0 && op.get() instanceof BComponent && ((BComponent) op.get()).get(px) instanceof BAbstractPxView)
      // a Px view by its name (on the Hx Px page for Hx media, else in the applet), or its editor
      id = !px.equals(id) ? "entsecHx:HxPxEditorWbWrapper" : BHxPxView.isHx(BHxPxView.pxView(op.get(), px)) ? "hx:HxPxView" : "entsecHx:HxPxWbWrapper";
    TypeInfo info = id.isEmpty() ? null : BTypeSpec.make(id).getTypeInfo();
    if (id.isEmpty() && op.getProfile().getViews(op).size() > 0) info = op.getProfile().getViews(op).get(0).getAgentType();
    if (info == null || !info.is(BHxView.TYPE)) throw new UnresolvedException("No view " + id + " for " + op.getOrd());
    return BHxView.make(info);
  }

  static Map<String, String> parse(String s)
  {
    Map<String, String> map = new LinkedHashMap<>();
    for (String pair : s.split("&"))
    {
      if (pair.isEmpty()) continue;
      int eq = pair.indexOf('=');
      // A repeated field (the rows of a table selection) keeps each value, one a line.
      map.merge(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)), (x, y) -> x + "\n" + y);
    }
    return map;
  }

  static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

////////////////////////////////////////////////////////////////
// The servlet request, session and response over the exchange
////////////////////////////////////////////////////////////////

  static HttpServletRequest request(HttpExchange x, Map<String, String> form)
  {
    Map<String, Object> attrs = new HashMap<>();
    HttpSession session = session(x);
    return proxy(HttpServletRequest.class, attrs, (name, a) -> {
      switch (name)
      {
        case "getMethod": return x.getRequestMethod();
        case "getHeader": return x.getRequestHeaders().getFirst((String) a[0]);
        case "getRequestURI": return x.getRequestURI().getRawPath();
        case "getQueryString": return x.getRequestURI().getRawQuery();
        case "getParameter": return form.get(a[0]);
        case "getSession": return session;
        default: throw new UnsupportedOperationException(name);
      }
    });
  }

  static HttpServletResponse response(HttpExchange x)
  {
    return proxy(HttpServletResponse.class, new HashMap<>(), (name, a) -> {
      if (!name.equals("setHeader") && !name.equals("addHeader")) throw new UnsupportedOperationException(name);
      x.getResponseHeaders().add((String) a[0], (String) a[1]);
      return null;
    });
  }

  /** The session named by the request's cookie, made (and the cookie set) when there is none. */
  static HttpSession session(HttpExchange x)
  {
    String id = null;
    String cookie = x.getRequestHeaders().getFirst("Cookie");
    if (cookie != null)
      for (String c : cookie.split(";"))
        if (c.trim().startsWith(COOKIE + "=") && SESSIONS.containsKey(c.trim().substring(COOKIE.length() + 1)))
          id = c.trim().substring(COOKIE.length() + 1);
    if (id == null)
    {
      id = UUID.randomUUID().toString();
      x.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + id + "; Path=/; HttpOnly");
    }
    String sid = id;
    Map<String, Object> attrs = SESSIONS.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
    return proxy(HttpSession.class, attrs, (name, a) -> {
      if (name.equals("getId")) return sid;
      throw new UnsupportedOperationException(name);
    });
  }

  interface Call
  {
    Object call(String method, Object[] args);
  }

  /** An implementation of the interface: attribute methods over the map, the rest by the call. */
  static <T> T proxy(Class<T> c, Map<String, Object> attrs, Call rest)
  {
    return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] { c }, (p, m, a) -> {
      switch (m.getName())
      {
        case "getAttribute": return attrs.get(a[0]);
        case "setAttribute":
          if (a[1] == null) attrs.remove(a[0]);
          else attrs.put((String) a[0], a[1]);
          return null;
        case "removeAttribute":
          attrs.remove(a[0]);
          return null;
        case "hashCode": return System.identityHashCode(p);
        case "equals": return p == a[0];
        case "toString": return c.getSimpleName();
        default: return rest.call(m.getName(), a);
      }
    }));
  }

  private static final String COOKIE = "HXSESSION";
  private static final Map<String, Map<String, Object>> SESSIONS = new ConcurrentHashMap<>();

  /**
   * The user of the user service that the request's basic authorization names, when its password
   * is right; without one, the host's own sign-in as admin. An expired user is refused.
   */
  static BUser user(HttpExchange x)
  {
    String auth = x.getRequestHeaders().getFirst("Authorization");
    String name = "admin";
    String password = null;
    if (auth != null && auth.startsWith("Basic "))
    {
      String[] np = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
      name = np[0];
      password = np.length > 1 ? np[1] : "";
    }
    BUser user = (BUser) Sys.getService(javax.baja.user.BUserService.TYPE).get(name);
    if (user == null && password == null) throw new UnresolvedException("No user " + name);
    if (user == null || password != null && !user.getAuthenticator().validate(password)
        || !user.getExpiration().isNull() && user.getExpiration().isBefore(javax.baja.sys.BAbsTime.now()))
      throw new SignInRefused("Sign-in refused for " + name);
    return user;
  }

  /** A wrong password, an unknown or an expired user. */
  static final class SignInRefused extends RuntimeException
  {
    SignInRefused(String msg) { super(msg); }
  }

  private WebHost() {}
}
