package com.norderio.entsecHx.securityUtilHx.alarm;

import example.Host;
import example.WebHost;
import java.io.IOException;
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

  /** The user's session (password ChangeMe123). */
  private static Host.Session session(String user) { return sessions.computeIfAbsent(user, u -> new Host.Session(u + ":ChangeMe123", null)); }

  static String get(String user, String path) throws IOException { return session(user).get(path); }

  static String post(String user, String path, String... pairs) throws IOException { return session(user).post(path, pairs); }

  /** The Location of a GET that redirects. */
  static String redirect(String user, String path) throws IOException { return get(user, path).substring("302 ".length()); }

  private static final Map<String, Host.Session> sessions = new HashMap<>();

  private AlarmPages() {}
}
