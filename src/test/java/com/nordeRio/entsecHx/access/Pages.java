package com.norderio.entsecHx.access;

import example.Host;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The record pages of the example station, and records added through them. */
public final class Pages
{
  public static final String ACS = "/Services/AccessControlService/";
  public static final String PERSONNEL = ACS + "personnel?view=entsecHx:HxPersonnelView";
  public static final String BADGES = ACS + "badges?view=entsecHx:HxBadgesView";
  public static final String RIGHTS = ACS + "accessRights?view=entsecHx:HxAccessRightsView";

  /** The page of an ord. */
  public static String ord(String ord) { return "/ord?" + URLEncoder.encode(ord, StandardCharsets.UTF_8); }

  /** The add page opened from a table view. */
  public static String addPage(String table, String tableView, String tab)
  {
    return ord("station:|slot:" + ACS + table + "|view:" + tableView + "|view:entsecHx:HxAddAppView" + (tab == null ? "" : "?tab=" + tab));
  }

  /** Adds a person through the add page and returns its row key. */
  public static String addPerson(String first, String last) throws Exception
  {
    Host.post(addPage("personnel", "entsecHx:HxPersonnelView", null), "hx.event", "save", "record.prop.sheet", "true",
      "record.prop.firstName.value", first, "record.prop.lastName.value", last);
    return rowKey(Host.get(PERSONNEL), "<td>" + first + "</td><td>" + last + "</td>");
  }

  /** Adds an access right through its add page, unless it is there, and lets it open the readers. */
  public static String addAccessRight(String name, String... readers) throws Exception
  {
    if (!Host.get(RIGHTS).contains("<td>" + name + "</td>"))
      Host.post(addPage("accessRights", "entsecHx:HxAccessRightsView", null), "hx.event", "save", "record.prop.sheet", "true",
        "record.prop.accessRightName.value", name);
    String key = rowKey(Host.get(RIGHTS), "<td>" + name + "</td>");
    String dialog = Host.post(RIGHTS, "hx.event", "batchEdit", "selection", key);
    String[] form = { "hx.event", "batchEdit", "dialog.submit", "true", "selection", key, "batch.sheet", "true", "batch.addReaders.present", "true" };
    for (String r : readers)
    {
      form = java.util.Arrays.copyOf(form, form.length + 2);
      form[form.length - 2] = "batch.addReaders.ref-" + refId(dialog, r);
      form[form.length - 1] = "true";
    }
    Host.post(RIGHTS, form);
    return key;
  }

  /** The access right All Doors, opening both readers. */
  public static String allDoors() throws Exception
  {
    readers();
    return addAccessRight("All Doors", "Front Door", "Lobby");
  }

  private static boolean readers;

  /** Once: the door Entry and its readers Front Door and Lobby, added through the access network's pages. */
  public static synchronized void readers() throws Exception
  {
    if (readers) return;
    addDevice("/Services/AccessNetwork", "manageDevicesCommand", "accessDriver:AccessDoor", "Entry");
    addDevice("/Services/AccessNetwork/Entry", "doorManageDevicesCommand", "accessDriver:AccessReader", "Front Door");
    addDevice("/Services/AccessNetwork/Entry", "doorManageDevicesCommand", "accessDriver:AccessReader", "Lobby");
    readers = true;
  }

  /** Adds a device through the page's device manager dialog. */
  public static String addDevice(String page, String command, String type, String name) throws Exception
  {
    return Host.post(page, "hx.event", command, "dialog.submit", "true", "device.action", "add", "device.type", type, "device.name", name);
  }

  /** The key of the first row holding the text. */
  public static String rowKey(String page, String text)
  {
    Matcher m = Pattern.compile("<tr id='([^']*)' >(.*?)</tr>").matcher(page);
    while (m.find())
      if (m.group(2).contains(text)) return m.group(1);
    throw new AssertionError("No row with " + text + " in " + page);
  }

  /** The rows of a page that hold the text. */
  public static int rows(String page, String text)
  {
    int n = 0;
    Matcher m = Pattern.compile("<tr id='([^']*)' >(.*?)</tr>").matcher(page);
    while (m.find())
      if (m.group(2).contains(text)) n++;
    return n;
  }

  /** The id of the record a ref list editor offers under the label. */
  public static String refId(String html, String label)
  {
    Matcher m = Pattern.compile("ref-([^'\\\\]*)[\\\\]?' />" + Pattern.quote(label) + "<").matcher(html);
    if (!m.find()) throw new AssertionError("No " + label + " in " + html);
    return m.group(1);
  }

  /** The record id in a row key orion://type/id. */
  public static String id(String rowKey) { return rowKey.substring(rowKey.lastIndexOf('/') + 1); }

  private Pages() {}
}
