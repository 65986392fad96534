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
    if (server == null) server = WebHost.start(0);
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /** The page of a GET. */
  public static String get(String path) throws IOException { return send("GET", path, null); }

  /** What a POST of the name/value pairs wrote. */
  public static String post(String path, String... pairs) throws IOException
  {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < pairs.length; i += 2)
      body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8))
        .append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
    return send("POST", path, body.toString());
  }

  private static String send(String method, String path, String body) throws IOException
  {
    HttpURLConnection c = (HttpURLConnection) new URL(base() + path).openConnection();
    c.setRequestMethod(method);
    if (signIn != null)
      c.setRequestProperty("Authorization", "Basic " + java.util.Base64.getEncoder().encodeToString(signIn.getBytes(StandardCharsets.UTF_8)));
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    int status = c.getResponseCode();
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
    {
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (status != 200) throw new IOException(status + " " + text);
      return text;
    }
  }

  private Host() {}
}
