package com.norderio.entsecHx.securityUtilHx.alarm;

import example.WebHost;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.control.BBooleanWritable;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/** The alarm pages of the example station, requested as a user of its user service, each user with its session. */
final class AlarmPages
{
  static final String CONSOLE = "/Services/AlarmService/ConsoleRecipient?view=entsecHx:HxSecAlarmConsoleView";

  /** A new boolean writable under /Points with an alarm extension; its page path. */
  static String point(String name)
  {
    WebHost.boot();
    BBooleanWritable point = new BBooleanWritable();
    ((BComponent)Sys.getStation().get("Points")).add(name, point);
    point.add("alarmExt", new BAlarmSourceExt());
    return "/Points/" + name + "?view=entsecHx:HxBooleanWritableView";
  }

  /** Sets the point's manual override (active, inactive or auto) through its page. */
  static void override(String point, String choice) throws IOException
  {
    post("admin", point, "hx.event", "booleanManualOverride", "dialog.submit", "true", "override.choice", choice);
  }

  /** The console row of the point's alarms, or null. */
  static String row(String page, String name)
  {
    Matcher m = Pattern.compile("<tr id='([^']*)' >(.*?)</tr>").matcher(page);
    while (m.find())
      if (m.group(2).contains("slot:/Points/" + name + "</td>")) return m.group(0);
    return null;
  }

  /** The row key (its selection value) of a row. */
  static String key(String row)
  {
    Matcher m = Pattern.compile("<tr id='([^']*)'").matcher(row);
    m.find();
    return m.group(1);
  }

  static String get(String user, String path) throws IOException { return send(user, "GET", path, null, true); }

  static String post(String user, String path, String... pairs) throws IOException
  {
    StringBuilder body = new StringBuilder();
    for (int i = 0; i < pairs.length; i += 2)
      body.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], StandardCharsets.UTF_8))
        .append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
    return send(user, "POST", path, body.toString(), true);
  }

  /** The Location of a GET that redirects. */
  static String redirect(String user, String path) throws IOException { return send(user, "GET", path, null, false); }

  private static synchronized String send(String user, String method, String path, String body, boolean follow) throws IOException
  {
    if (port == 0) port = WebHost.start(0).getAddress().getPort();
    HttpURLConnection c = (HttpURLConnection)new URL("http://127.0.0.1:" + port + path).openConnection();
    c.setInstanceFollowRedirects(follow);
    c.setRequestMethod(method);
    c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":ChangeMe123").getBytes(StandardCharsets.UTF_8)));
    if (cookies.get(user) != null) c.setRequestProperty("Cookie", cookies.get(user));
    if (body != null)
    {
      c.setDoOutput(true);
      c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
    }
    int status = c.getResponseCode();
    String cookie = c.getHeaderField("Set-Cookie");
    if (cookie != null) cookies.put(user, cookie.split(";")[0]);
    if (status == 302) return c.getHeaderField("Location");
    try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream())
    {
      String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
      if (status != 200) throw new IOException(status + " " + text);
      return text;
    }
  }

  private static int port;
  private static final Map<String, String> cookies = new HashMap<>();

  private AlarmPages() {}
}
