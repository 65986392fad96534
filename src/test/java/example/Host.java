package example;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The example web host, started once on a free port, and plain requests to it. */
public final class Host
{
  private static HttpServer server;

  /** Basic credentials "user:password" sent with each request; null for the host's own sign-in. */
  public static String signIn;

  private static synchronized String base() throws IOException
  {
    if (server == null)
    {
      // a fresh station folder for the fresh station, so no px page of an earlier run is left
      System.setProperty("station.home", java.nio.file.Files.createTempDirectory("station").toString());
      server = WebHost.start(0);
    }
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The page of a GET. */
  public static String get(String path) throws IOException { return send(null, path, null); }

  /** What a POST of the name/value pairs wrote. */
  public static String post(String path, String... pairs) throws IOException { return send(null, path, form(pairs)); }

  private static String form(String... pairs)
  {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < pairs.length; i += 2)
      body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8))
        .append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
    return body.toString();
  }

  /**
   * A browser's session: its credentials (null for the host's own sign-in), its user agent (or null)
   * and the cookie the host sets. Redirects are not followed: a request that redirects gives "302 "
   * and the Location.
   */
  public static final class Session
  {
    public Session(String signIn, String userAgent)
    {
      this.signIn = signIn;
      this.userAgent = userAgent;
    }

    public String get(String path) throws IOException { return send(this, path, null); }

    public String post(String path, String... pairs) throws IOException { return send(this, path, form(pairs)); }

    private final String signIn;
    private final String userAgent;
    private String cookie;
  }

  private static String send(Session s, String path, String body) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
    c.setRequestMethod(body == null ? "GET" : "POST");
    String user = s == null ? signIn : s.signIn;
    if (user != null)
      c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
    if (s != null)
    {
      c.setInstanceFollowRedirects(false);
      if (s.userAgent != null) c.setRequestProperty("User-Agent", s.userAgent);
      if (s.cookie != null) c.setRequestProperty("Cookie", s.cookie);
    }
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    int status = c.getResponseCode();
    if (s != null && c.getHeaderField("Set-Cookie") != null) s.cookie = c.getHeaderField("Set-Cookie").split(";")[0];
    if (status == 302) return "302 " + c.getHeaderField("Location");
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
    {
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (status != 200) throw new IOException(status + " " + text);
      return text;
    }
  }

  private Host() {}
}
