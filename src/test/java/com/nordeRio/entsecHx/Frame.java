package com.norderio.entsecHx;

import example.WebHost;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** A browser session on the example web host: its cookie and user agent; redirects not followed. */
final class Frame
{
  Frame(String userAgent) { this.userAgent = userAgent; }

  String get(String path) throws IOException { return send(path, null); }

  String post(String path, String... pairs) throws IOException
  {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < pairs.length; i += 2)
      body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8)).append('=')
        .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
    return send(path, body.toString());
  }

  /** The page, or "302 " and the Location of a redirect. */
  private String send(String path, String body) throws IOException
  {
    synchronized (Frame.class)
    {
      if (port == 0) port = WebHost.start(0).getAddress().getPort();
    }
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    c.setInstanceFollowRedirects(false);
    if (userAgent != null) c.setRequestProperty("User-Agent", userAgent);
    if (cookie != null) c.setRequestProperty("Cookie", cookie);
    if (body != null)
    {
      c.setDoOutput(true);
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    if (c.getHeaderField("Set-Cookie") != null) cookie = c.getHeaderField("Set-Cookie").split(";")[0];
    if (c.getResponseCode() == 302) return "302 " + c.getHeaderField("Location");
    return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
  }

  private static int port;
  private final String userAgent;
  private String cookie;
}
