/*
 * Exercises the access control record tables and their dialogs over HTTP on a shared station:
 * batch edit, match, show readers, zone rename, card format wizards, tenant assignment and
 * filters, additional data summaries and the person join tab. Records are added through each
 * table's add page with add(), which then finds the new row's key by its cell text; table() builds
 * a table view path under the access control service, and first() pulls one captured value out of
 * served markup. Refused commands surface as IOException from the host, and the tests check their
 * messages. State the tests change on services, masks, sign-in or filters is put back in finally
 * blocks.
 */
package com.norderio.entsecHx.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.orion.BOrionDatabase;
import example.Host;
import java.io.IOException;
import javax.baja.sys.BValue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import org.junit.Test;

/** Access rights, zones, card formats, integration ids, additional data and record pages, as served. */
public class AccessRecordsTest
{
  /**
   * Builds a table view path under the access control service, e.g. table("accessZones",
   * "HxAccessZonesView") gives ACS + accessZones?view=entsecHx:HxAccessZonesView.
   */
  static String table(String table, String view) { return Pages.ACS + table + "?view=entsecHx:" + view; }

  /** Adds a record through the table's add page and returns its row key. */
  static String add(String table, String view, String field, String value) throws Exception
  {
    // Saves one field through the add page; the row key is then looked up on the table page by the
    // exact cell <td>value</td>.
    Host.post(Pages.addPage(table, "entsecHx:" + view, null), "hx.event", "save", "record.prop.sheet", "true", "record.prop." + field + ".value", value);
    return Pages.rowKey(Host.get(table(table, view)), "<td>" + value + "</td>");
  }

  static String first(String html, String regex)
  {
    Matcher m = Pattern.compile(regex).matcher(html);
    // No match fails the test with the pattern and the whole page in the message; otherwise only
    // the first match's first group is returned.
    if (!m.find()) throw new AssertionError("No " + regex + " in " + html);
    return m.group(1);
  }

  /** Readers added to two rights at once, twice, give one join each. */
  @Test
  public void batchEditAddsReaderJoinsOnce() throws Exception
  {
    // Readers are set up first so the batch dialog offers Front Door and Lobby, whose ref ids are
    // read from that dialog below.
    Pages.readers();
    String a = add("accessRights", "HxAccessRightsView", "accessRightName", "Dock A"), b = add("accessRights", "HxAccessRightsView", "accessRightName", "Dock B");
    String dialog = Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "selection", a, "selection", b);
    // a button is refused where it is not enabled: batch edit with no row, the link with two
    for (String[] refused : new String[][] {{"hx.event", "batchEdit"}, {"hx.event", "hyperlink", "selection", a, "selection", b}})
      try
      {
        // Both posts must throw: batch edit with no selection and the hyperlink command with two
        // rows are disabled, and the message says the command is not enabled.
        Host.post(Pages.RIGHTS, refused);
        fail(refused[1] + " ran");
      }
      catch (IOException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains(" is not enabled"));
      }
    // The same edit is posted twice; with two readers on each of two rights the report must show 2
    // rows per right, not 4, so adding an existing join again leaves it single.
    for (int i = 0; i < 2; i++)
      Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "dialog.submit", "true", "selection", a, "selection", b, "batch.sheet", "true",
        "batch.addReaders.present", "true", "batch.addReaders.ref-" + Pages.refId(dialog, "Front Door"), "true",
        "batch.addReaders.ref-" + Pages.refId(dialog, "Lobby"), "true", "batch.schedule.value", "slot:/Schedules/OfficeHours");
    // Dock B's row shows the schedule set in the batch, so the edit reached both selected rights.
    assertTrue(Host.get(Pages.RIGHTS).contains("<td>Dock B</td><td></td><td></td><td></td><td>slot:/Schedules/OfficeHours</td>"));
    String report = Host.get(Pages.ACS + "accessRightReaderReport");
    assertEquals(report, 2, Pages.rows(report, "<td>Dock A</td>"));
    assertEquals(report, 2, Pages.rows(report, "<td>Dock B</td>"));
  }

  /** A reader added on a door's page gets its reader record, which access rights offer; deleting the reader drops it. */
  @Test
  public void doorPageReaderGetsItsRecord() throws Exception
  {
    String key = add("accessRights", "HxAccessRightsView", "accessRightName", "Side Only");
    Pages.addDevice("/Services/AccessNetwork", "manageDevicesCommand", "accessDriver:AccessDoor", "Side");
    Pages.addDevice("/Services/AccessNetwork/Side", "doorManageDevicesCommand", "accessDriver:AccessReader", "Side Gate");
    // The reader's ref id comes from a right's batch dialog; its reader record page carries the
    // validation reader field.
    String id = Pages.refId(Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "selection", key), "Side Gate");
    assertTrue(Host.get("/ord?orion://entsec:AccReaderRec/" + id).contains("name='mappedProp.prop.validationReader.value'"));
    // Deleting the reader through the door's device manager goes by its slot name; afterwards the
    // batch dialog no longer offers it.
    Host.post("/Services/AccessNetwork/Side", "hx.event", "doorManageDevicesCommand", "dialog.submit", "true", "device.action", "delete", "device.device", "Side$20Gate");
    assertFalse(Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "selection", key).contains("Side Gate"));
  }

  /** The match sheet shows the second right's values; a ticked one is taken; a third selected is left. */
  @Test
  public void matchTakesTheTickedValue() throws Exception
  {
    String a = add("accessRights", "HxAccessRightsView", "accessRightName", "Match One"), b = add("accessRights", "HxAccessRightsView", "accessRightName", "Match Two");
    String c = add("accessRights", "HxAccessRightsView", "accessRightName", "Match Three");
    // With three rights selected, the sheet pairs the first right's editable value with the
    // second's, e.g. Match One against Match Two.
    String sheet = Host.post(Pages.RIGHTS, "hx.event", "match", "selection", a, "selection", b, "selection", c);
    assertTrue(sheet, sheet.contains("value=\\'Match One\\' /></td><td>Match Two</td>"));
    Host.post(Pages.RIGHTS, "hx.event", "match", "dialog.submit", "true", "selection", a, "selection", b, "selection", c, "match.sheet", "true",
      "match.acDescription.value", "kept", "match.accessRightName.take", "true");
    // Taking the name copies Match Two onto Match One, so exactly 2 rows carry that name, and a
    // row named Match Two shows the typed description kept.
    assertEquals(2, Pages.rows(Host.get(Pages.RIGHTS), "<td>Match Two</td>"));
    assertTrue(Host.get(Pages.RIGHTS).contains("<td>Match Two</td><td>kept</td>"));
  }

  /** Threat level fields show while the station runs the threat level service. */
  @Test
  public void threatFieldsFollowTheThreatLevelService() throws Exception
  {
    String a = add("accessRights", "HxAccessRightsView", "accessRightName", "Threat A"), b = add("accessRights", "HxAccessRightsView", "accessRightName", "Threat B");
    // The regex matches the option value before Lockdown inside escaped script markup, so its
    // quotes appear as backslash-quote and the capture is the group's id.
    String group = first(Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "selection", a), "value=\\\\'([0-9a-f-]+)\\\\' >Lockdown<");
    Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "dialog.submit", "true", "selection", a, "batch.sheet", "true",
      "batch.threatLevelGroup.value", group, "batch.defaultAssignedThreatLevel.value", "2");
    // After the batch, the right's row shows Lockdown and the default level 2.
    assertTrue(Host.get(Pages.RIGHTS).contains("<td>Lockdown</td><td>None</td><td>2</td>"));
    assertTrue(Host.post(Pages.RIGHTS, "hx.event", "match", "selection", a, "selection", b).contains("match.threatLevelGroup.take"));
    Pages.addDevice("/Services/AccessNetwork", "manageDevicesCommand", "accessDriver:AccessDoor", "Threat Door");
    Pages.addDevice("/Services/AccessNetwork/Threat$20Door", "doorManageDevicesCommand", "accessDriver:AccessStrike", "Strike");
    assertTrue(Host.get("/Services/AccessNetwork/Threat$20Door").contains("id='Strike.unlockThreatLevel'"));
    // The service value is kept, removed for the checks, and added back under the same name in
    // finally, so the threat fields return for later tests.
    BComponent services = (BComponent)Sys.getStation().get("Services");
    BValue service = services.get("ThreatLevelService");
    services.remove("ThreatLevelService");
    try
    {
      // Without the service, batch edit, match and the strike's door page all drop their threat
      // level fields.
      assertFalse(Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "selection", a).contains("threatLevelGroup"));
      assertFalse(Host.post(Pages.RIGHTS, "hx.event", "match", "selection", a, "selection", b).contains("threatLevelGroup"));
      assertFalse(Host.get("/Services/AccessNetwork/Threat$20Door").contains("id='Strike.unlockThreatLevel'"));
    }
    finally { services.add("ThreatLevelService", service); }
  }

  /** Show readers opens the reader report of the selected rights only. */
  @Test
  public void showReadersFiltersTheReport() throws Exception
  {
    // Both keys are selected rows of the rights table, so the report lists Front Only once and
    // Lobby Only, not selected, not at all.
    String all = Pages.allDoors(), front = Pages.addAccessRight("Front Only", "Front Door");
    Pages.addAccessRight("Lobby Only", "Lobby");
    String js = Host.post(Pages.RIGHTS, "hx.event", "showReaders", "selection", all, "selection", front);
    // The command's answer is just the redirect script; the narrowed report is read by the GET
    // that follows.
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AccessControlService/accessRightReaderReport';", js);
    String report = Host.get(Pages.ACS + "accessRightReaderReport");
    assertEquals(report, 1, Pages.rows(report, "<td>Front Only</td>"));
    assertEquals(report, 0, Pages.rows(report, "<td>Lobby Only</td>"));
  }

  /**
   * A zone record's page makes and maps its component on save; the zone renames
   * while its grouped station answers and is refused before its component exists or once the station is down; a workstation has no add or rename.
   */
  @Test
  public void zonePageMapsItsComponentAndRenameNeedsGroupedStations() throws Exception
  {
    String zone = add("accessZones", "HxAccessZonesView", "accessZoneName", "West Wing");
    String zones = table("accessZones", "HxAccessZonesView");
    try
    {
      // Before its component exists, renaming a zone is refused with Nothing to rename.
      Host.post(zones, "hx.event", "rename", "selection", zone);
      fail("renamed a zone with no component");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Nothing to rename"));
    }
    String page = Host.get(Pages.ord(zone));
    // An unmapped zone page offers an add tab with the default name Access Zone; saving it with an
    // empty name fails as an illegal name.
    assertTrue(page, page.contains("name='addTab.Name.value' value='Access Zone'"));
    try
    {
      Host.post(Pages.ord(zone), "hx.event", "save", "addTab.sheet", "true", "addTab.Name.value", "");
      fail("a zone without a name");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Illegal name: \"\""));
    }
    // A named save makes and maps the component and stores its grouping station, after which the
    // add tab is gone and the grouping ord is shown.
    Host.post(Pages.ord(zone), "hx.event", "save", "addTab.sheet", "true", "addTab.Name.value", "West Wing",
      "mappedProp.prop.sheet", "true", "mappedProp.prop.grouping.value", "station:|slot:/Services/NiagaraNetwork/Annex");
    page = Host.get(Pages.ord(zone));
    assertFalse(page, page.contains("addTab"));
    assertTrue(page, page.contains("value='station:|slot:/Services/NiagaraNetwork/Annex'"));
    String service = "/Services/EnterpriseSecurityService?view=entsecHx:HxManageDevicesView";
    // Marking the service as a workstation hides both add and rename on the zones table; the
    // finally save posts the sheet without the field, and the next assertion checks that rename is
    // back.
    Host.post(service, "hx.event", "save", "prop.sheet", "true", "prop.workstation.value", "true");
    try { assertFalse(Host.get(zones).matches("(?s).*id='(add|rename)'.*")); }
    finally { Host.post(service, "hx.event", "save", "prop.sheet", "true"); }
    assertTrue(Host.get(zones).contains("id='rename'"));
    // The rename moves the component, so its page is found under the escaped new name with the new
    // heading.
    Host.post(zones, "hx.event", "rename", "selection", zone, "dialog.submit", "true", "name", "East Wing");
    assertTrue(Host.get(Pages.ACS + "East$20Wing?view=entsecHx:HxManageDevicesView").contains("<h2>East Wing</h2>"));
    String annex = "/Services/NiagaraNetwork/Annex?view=entsecHx:HxManageDevicesView";
    // Saving Annex's sheet without its enabled field leaves the station down; rename is then
    // refused naming the station, and finally posts enabled as true to bring it back.
    Host.post(annex, "hx.event", "save", "prop.sheet", "true");
    try
    {
      Host.post(zones, "hx.event", "rename", "selection", zone);
      fail("renamed with its grouped station down");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Cannot Rename because Grouped station is {down}: Annex"));
    }
    finally
    {
      Host.post(annex, "hx.event", "save", "prop.sheet", "true", "prop.enabled.value", "true");
    }
  }

  /** The wizard offers only the built-in Wiegand formats that are missing, and adds them back. */
  @Test
  public void wiegandWizardOffersOnlyMissingFormats() throws Exception
  {
    String w = table("wiegandFormats", "HxWiegandFormatsView"), ev = "addWiegandFormatsFromDefaults";
    String offer = Host.post(w, "hx.event", ev);
    // Every offered checkbox name starting add- is taken from the escaped dialog markup and
    // appended with true, growing the form by 2 per match, so one submit adds all offered formats.
    Matcher m = Pattern.compile("name=\\\\'(add-[^\\\\]*)").matcher(offer);
    String[] form = { "hx.event", ev, "dialog.submit", "true", "wizard.step", "addWiegandFormatStep" };
    while (m.find())
    {
      form = java.util.Arrays.copyOf(form, form.length + 2);
      form[form.length - 2] = m.group(1);
      form[form.length - 1] = "true";
    }
    Host.post(w, form);
    String id = "77000000-0000-0000-0000-000000000035";
    Host.post(w, "hx.event", "delete", "selection", "orion://entsec:WiegandFormat/" + id);
    offer = Host.post(w, "hx.event", ev);
    // Splitting on add- and subtracting 1 counts occurrences: after deleting one format the offer
    // names only it, e.g. text with one add- splits into 2 pieces, giving 1.
    assertEquals(offer, 1, offer.split("add-").length - 1);
    assertTrue(offer, offer.contains("add-" + id) && offer.contains("35 Bit Corporate"));
    Host.post(w, "hx.event", ev, "dialog.submit", "true", "wizard.step", "addWiegandFormatStep", "add-" + id, "true");
    assertTrue(Host.get(w).contains("<td>35 Bit Corporate</td>"));
    // With every format back, the offer says all are present.
    assertTrue(Host.post(w, "hx.event", ev).contains("All default card formats are already present."));
  }

  /** Once both built-in keypad formats are added, the wizard says so and disables submit. */
  @Test
  public void keypadWizardAddsTheBuiltInFormats() throws Exception
  {
    String k = table("keypadFormats", "HxKeypadFormatsView"), ev = "addKeypadFormatsFromDefaults";
    String offer = Host.post(k, "hx.event", ev);
    // The wizard's step name is read from the offer, then two built-in keypad formats are posted
    // by id.
    String step = first(offer, "wizard.step','([^']*)'");
    Host.post(k, "hx.event", ev, "dialog.submit", "true", "wizard.step", step, "add-6b000000-0000-0000-0000-000000000004", "true",
      "add-6b000000-0000-0000-0000-000000000008", "true");
    assertTrue(Host.get(k).contains("<td>4 Bit Keypad</td>") && Host.get(k).contains("<td>8 Bit Keypad</td>"));
    offer = Host.post(k, "hx.event", ev);
    // Once both exist the wizard reports them present and its script disables the submit button.
    assertTrue(offer, offer.contains("All default keypad formats are already present.") && offer.contains("submit\").disabled=true"));
  }

  /** The selected integration ids all take the tenant, and the table filters by it. */
  @Test
  public void integrationIdsTakeTheTenant() throws Exception
  {
    Host.post(Pages.addPage("tenants", "entsecHx:HxAppTableView", null), "hx.event", "save", "record.prop.sheet", "true", "record.prop.tenantName.value", "Acme");
    String ids = table("integrationIds", "HxNiagaraIntegrationIDsView");
    String a = add("integrationIds", "HxNiagaraIntegrationIDsView", "integrationName", "Bms"), b = add("integrationIds", "HxNiagaraIntegrationIDsView", "integrationName", "Hvac");
    // The tenant's id is read from its option in the batch dialog, then both selected ids take it
    // in one edit.
    String tenant = first(Host.post(ids, "hx.event", "batchEdit", "selection", a), "value=\\\\'([0-9a-f-]+)\\\\' >Acme");
    Host.post(ids, "hx.event", "batchEdit", "dialog.submit", "true", "selection", a, "selection", b, "batch.sheet", "true", "batch.tenant.value", tenant);
    String page = Host.get(ids);
    assertTrue(page, page.contains("<td>Bms</td><td>Acme</td>") && page.contains("<td>Hvac</td><td>Acme</td>"));
    // the table's filter has an entry per column; the tenant column's picks the tenant's ids
    add("integrationIds", "HxNiagaraIntegrationIDsView", "integrationName", "Plc");
    assertTrue(Host.post(ids, "hx.event", "filter").contains("name=\\'integrationName.filter.pattern\\'"));
    // Activating the tenant column's filter with Acme's ref picks Bms but not Plc, which has no
    // tenant; the page is read and the filter reset by an empty submit before asserting, so a
    // failed assertion leaves no filter behind.
    Host.post(ids, "hx.event", "filter", "dialog.submit", "true", "tenant.active", "true", "tenant.filter.refs.present", "true", "tenant.filter.refs.ref-" + tenant, "true");
    page = Host.get(ids);
    Host.post(ids, "hx.event", "filter", "dialog.submit", "true");
    assertTrue(page, page.contains("<td>Bms</td>") && !page.contains("<td>Plc</td>"));
  }

  /** The summary of an additional data column names its database column. */
  @Test
  public void additionalDataSummaryShowsTheDatabaseColumn() throws Exception
  {
    Host.post(Pages.addPage("additionalPersonnelData", "entsecHx:HxAdditionalPersonnelDataView", null), "hx.event", "save",
      "record.prop.sheet", "true", "record.prop.infoTemplateId.value", "7", "record.prop.infoTemplateName.value", "Shoe");
    String t = Pages.rowKey(Host.get(table("additionalPersonnelData", "HxAdditionalPersonnelDataView")), "<td>7</td>");
    String js = Host.post(table("additionalPersonnelData", "HxAdditionalPersonnelDataView"), "hx.event", "summary", "selection", t);
    // Template id 7 gives the database column info7 in the summary.
    assertTrue(js, js.contains("<td>Database Column</td><td>info7</td>"));
  }

  /** A person moved to the access right's assigned half is joined to it on save; a tab shows when its type's table is readable; each half exports its rows. */
  @Test
  public void joinTabAssignsAPerson() throws Exception
  {
    String right = add("accessRights", "HxAccessRightsView", "accessRightName", "Join Tab");
    String person = Pages.addPerson("Ida", "Joined");
    Pages.addPerson("Una", "Left");
    String row = "PersonPersonAccJoin.unassigned.row~" + person;
    assertTrue(Host.get(Pages.ord(right)).contains("value='" + row + "'"));
    // Assigning the row answers with script that records the person in
    // PersonPersonAccJoin.newlyAssigned; the join is made when save posts that value, after which
    // the person's row is in the assigned half.
    String js = Host.post(Pages.ord(right), "hx.event", "PersonPersonAccJoin.unassigned.assign", "selection", row);
    assertTrue(js, js.contains("hx.setFormValue('PersonPersonAccJoin.newlyAssigned','" + person + "');"));
    Host.post(Pages.ord(right), "hx.event", "save", "PersonPersonAccJoin.newlyAssigned", person);
    assertTrue(Host.get(Pages.ord(right)).contains("value='PersonPersonAccJoin.assigned.row~" + person + "'"));
    // The assigned export lists Ida but not Una and the unassigned export the reverse; the person
    // report then holds one row for the pair.
    String in = Host.post(Pages.ord(right), "hx.event", "PersonPersonAccJoin.assigned.export");
    String out = Host.post(Pages.ord(right), "hx.event", "PersonPersonAccJoin.unassigned.export");
    assertTrue(in + out, in.contains("Ida") && !in.contains("Una") && out.contains("Una") && !out.contains("Ida"));
    assertEquals(1, Pages.rows(Host.get(Pages.ACS + "personAccessRightReport"), "<td>Joined, Ida</td><td>Join Tab</td>"));
    // operator reads the database (in Doors), not the badges table (a category no role has): no Badges tab
    BComponent db = (BComponent)Sys.getService(BOrionDatabase.TYPE), badges = (BComponent)BOrd.make("station:|slot:" + Pages.ACS + "badges").get();
    // The database gets category bit 1 and the badges table bit 3, then operator signs in; the tab
    // list must keep Access Rights and drop Badges. Both masks go back to 0 and sign-in to null in
    // finally.
    db.setCategoryMask(1 << 1);
    badges.setCategoryMask(1 << 3);
    try
    {
      Host.signIn = "operator:ChangeMe123";
      String tabs = Host.get(Pages.ord(person));
      assertTrue(tabs, tabs.contains(">Access Rights</button>") && !tabs.contains(">Badges</button>"));
    }
    finally
    {
      Host.signIn = null;
      db.setCategoryMask(0);
      badges.setCategoryMask(0);
    }
    // Past ten unassigned people, the pager's second page shows the others.
    for (int i = 0; i < 10; i++) Pages.addPerson("Ida" + i, "Paged");
    String page = Host.get(Pages.ord(right));
    // The second page's link follows the first page's link in the pager; the first person on that
    // page must not appear among the first page's unassigned rows.
    String second = Host.get(page.split("unassigned.page=0' >1</a> <a href='")[1].split("'")[0]);
    String other = second.split("value='PersonPersonAccJoin.unassigned.row~")[1].split("'")[0];
    assertFalse(page.contains("unassigned.row~" + other + "'"));
  }
}
