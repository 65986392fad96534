/*
 * Exercises the personnel table view. Its batch edit sets fields and adds or removes access rights
 * on several people at once. The other tests cover navigation to the access history and reader
 * reports, deleting a person, and the additional info fields on a person's page. Most steps go
 * through the page events, as in the other view tests. Where the page offers no way in, the test
 * uses the station's services directly: it inserts an LDAP join through an Orion session, and it
 * reads the access history query and the stored person info to check what the events left behind.
 * All Doors is created once per class before any test needs it.
 */
package com.norderio.entsecHx.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.filter.BPersonStringFilter;
import com.norderio.entsec.filter.BSecAbsTimeFilter;
import com.tridium.bql.util.BDynamicTimeRangeType;
import com.tridium.bql.filter.BFilterEntry;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import example.Host;
import java.io.IOException;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.util.BUuid;
import org.junit.BeforeClass;
import org.junit.Test;

public class BHxPersonnelViewTest
{
  /**
   * Runs once for the class, and Pages.allDoors skips steps whose records already exist, so
   * calling it again elsewhere does no harm.
   */
  @BeforeClass
  public static void allDoors() throws Exception { Pages.allDoors(); }

  /** Three people get a department, Supervisor and the access right All Doors at once; both are unset again. */
  @Test
  public void batchEditSetsValuesAndAddsAccessRights() throws Exception
  {
    String[] keys = { Pages.addPerson("Ann", "Batch"), Pages.addPerson("Bob", "Batch"), Pages.addPerson("Cy", "Batch") };
    // Without dialog.submit the event opens the Batch Edit dialog as an hx.openDialog script, not
    // applying anything yet.
    String dialog = Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", keys[0], "selection", keys[1], "selection", keys[2]);
    assertTrue(dialog, dialog.startsWith("hx.openDialog('Batch Edit'"));
    String allDoors = Pages.refId(dialog, "All Doors");
    // removeAccessRights is marked present, but no ref is posted under it, so nothing is removed.
    String js = Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true",
      "selection", keys[0], "selection", keys[1], "selection", keys[2], "batch.sheet", "true",
      "batch.department.value", "Security", "batch.supervisor.value", "true", "batch.addAccessRights.present", "true",
      "batch.addAccessRights.ref-" + allDoors, "true", "batch.removeAccessRights.present", "true");
    // A submitted batch edit answers with a page reload.
    assertEquals("window.location.reload();", js);
    String page = Host.get(Pages.PERSONNEL);
    assertTrue(page, page.contains("'hx.fireEvent(&quot;batchEdit&quot;);'>Batch Edit</button>"));
    for (String first : new String[] { "Ann", "Bob", "Cy" })
      assertTrue(page, page.contains("<td>" + first + "</td><td>Batch</td><td></td><td></td><td>Security</td><td></td><td>true</td>"));
    // An empty department and supervisor false clear Ann's values from the first edit.
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", keys[0], "batch.sheet", "true", "batch.department.value", "", "batch.supervisor.value", "false");
    // a browser posts every field, and the dialog lists the one the user changed
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", keys[1], "batch.sheet", "true",
      "batch.set", " batch.department.value ", "batch.department.value", "Ops", "batch.personType.value", "Guest");
    // Bob's supervisor field was not posted, so it keeps the true from the first edit, and his
    // department becomes Ops.
    page = Host.get(Pages.PERSONNEL);
    assertTrue(page, page.contains("<td>Ann</td><td>Batch</td><td></td><td></td><td></td><td></td><td>false</td>"));
    assertTrue(page, page.contains("<td>Bob</td><td>Batch</td><td></td><td></td><td>Ops</td><td></td><td>true</td>"));
    // Clearing Ann's fields does not touch her rights, so all three people still have exactly one
    // All Doors row.
    String report = Host.get(Pages.ACS + "personAccessRightReport");
    for (String name : new String[] { "Batch, Ann", "Batch, Bob", "Batch, Cy" })
      assertEquals(report, 1, Pages.rows(report, "<td>" + name + "</td><td>All Doors</td>"));
  }

  /** Removals run after additions: a right in both lists ends up removed. */
  @Test
  public void rightBothAddedAndRemovedEndsRemoved() throws Exception
  {
    String key = Pages.addPerson("Dee", "Both");
    String allDoors = Pages.refId(Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", key), "All Doors");
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", key, "batch.sheet", "true",
      "batch.addAccessRights.present", "true", "batch.addAccessRights.ref-" + allDoors, "true",
      "batch.removeAccessRights.present", "true", "batch.removeAccessRights.ref-" + allDoors, "true");
    // The same ref is both added and removed, and the person ends with no rows in the rights
    // report.
    assertEquals(0, Pages.rows(Host.get(Pages.ACS + "personAccessRightReport"), "Both, Dee"));
  }

  /** A selection holding a person kept by an LDAP server is refused before the dialog opens. */
  @Test
  public void batchEditRefusesPeopleLinkedToLdap() throws Exception
  {
    String plain = Pages.addPerson("Eve", "Plain");
    String linked = Pages.addPerson("Fay", "Ldap");
    // Neither page can link a person to an LDAP server, so the join is inserted straight into the
    // Orion database.
    BOrionDatabase db = (BOrionDatabase)Sys.getService(BOrionDatabase.TYPE);
    OrionSession s = db.createSession(null);
    BPersonLdapServerJoin join = new BPersonLdapServerJoin();
    // The person ref is built from the person's ORION type spec and the id taken from the row key.
    join.setPerson(BRef.make(BPerson.ORION_TYPE.getTypeSpec(), BUuid.make(Pages.id(linked))));
    join.setLdapServer("corp");
    s.insert(join);
    // The session is closed once the insert is done, before the page is asked for the dialog.
    s.close();
    try
    {
      // One linked person in the selection is enough for the whole batch edit to be refused, even
      // though the other person is plain.
      Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", plain, "selection", linked);
      fail("batch edit opened");
    }
    catch (IOException e)
    {
      // The refusal reaches the client as a 500 status, at the start of the IOException message.
      assertTrue(e.getMessage(), e.getMessage().startsWith("500 ")
        && e.getMessage().contains("People linked to an LDAP server cannot be batch edited."));
    }
  }

  /** Show history opens the access history filtered by the selected person. */
  @Test
  public void showHistoryFiltersTheAccessHistoryByThePerson() throws Exception
  {
    String key = Pages.addPerson("Gus", "History");
    String js = Host.post(Pages.PERSONNEL, "hx.event", "showHistory", "selection", key);
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AccessControlService/accessHistory';", js);
    // The event leaves its filter on the service's access history query, so the test reads that
    // query back.
    BAccessControlService acs = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
    BFilterEntry person = (BFilterEntry)acs.getAccessHistory().getQuery().get("person");
    BPersonStringFilter filter = (BPersonStringFilter)person.get("filter");
    assertTrue(person.getActive());
    // The pattern is the person's "last, first" display name, and the ref filter holds the
    // person's own ref.
    assertEquals("History, Gus", filter.getPattern());
    assertTrue(filter.getRefFilter().getRefs().contains(BRef.make(BPerson.ORION_TYPE.getTypeSpec(), BUuid.make(Pages.id(key)))));
    // Only the person entry is switched on, so the badge entry stays inactive.
    assertTrue(((BFilterEntry)acs.getAccessHistory().getQuery().get("badge")).getActive() == false);
    String page = Host.get(Pages.ACS + "accessHistory");
    // A newly added person has no access events, so the filtered history shows 0 rows.
    assertTrue(page, page.contains("<div class='smartTable-count'>0 rows</div>"));
  }

  /** The person history variant also narrows the timestamp entry to the last seven days. */
  @Test
  public void showPersonHistoryNarrowsToTheLastWeek() throws Exception
  {
    String key = Pages.addPerson("Pam", "Week");
    Host.post(Pages.PERSONNEL, "hx.event", "showPersonHistory", "selection", key);
    BAccessControlService acs = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
    BFilterEntry timestamp = (BFilterEntry)acs.getAccessHistory().getQuery().get("timestamp");
    assertTrue(timestamp.getActive());
    // The timestamp filter is set to the dynamic range last7Days, on top of the same person
    // filter.
    assertEquals(BDynamicTimeRangeType.last7Days, ((BSecAbsTimeFilter)timestamp.get("filter")).getTimeRangeType());
    assertTrue(((BFilterEntry)acs.getAccessHistory().getQuery().get("person")).getActive());
  }

  /** Show readers lists the readers of the selected people only. */
  @Test
  public void showReadersListsOnlyTheSelectedPeople() throws Exception
  {
    String hal = Pages.addPerson("Hal", "Readers");
    String ivy = Pages.addPerson("Ivy", "Readers");
    // The dialog is opened for Hal only to read the id of All Doors, then both Hal and Ivy are
    // granted the right.
    String allDoors = Pages.refId(Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", hal), "All Doors");
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", hal, "selection", ivy,
      "batch.sheet", "true", "batch.addAccessRights.present", "true", "batch.addAccessRights.ref-" + allDoors, "true");
    // Only Hal is selected, so the report must leave Ivy out even though she has the same right.
    String js = Host.post(Pages.PERSONNEL, "hx.event", "showReaders", "selection", hal);
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AccessControlService/personReaderReport';", js);
    String report = Host.get(Pages.ACS + "personReaderReport");
    // All Doors opens two readers, so Hal gets one row for each.
    assertEquals(report, 1, Pages.rows(report, "<td>Readers, Hal</td><td>All Doors</td><td>Front Door</td>"));
    assertEquals(report, 1, Pages.rows(report, "<td>Readers, Hal</td><td>All Doors</td><td>Lobby</td>"));
    assertEquals(report, 0, Pages.rows(report, "Readers, Ivy"));
  }

  /** Deleting a person deletes their access rights and leaves their badge without an owner. */
  @Test
  public void deleteRemovesJoinsAndFreesBadges() throws Exception
  {
    String key = Pages.addPerson("Oz", "Gone");
    String allDoors = Pages.refId(Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", key), "All Doors");
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", key, "batch.sheet", "true",
      "batch.addAccessRights.present", "true", "batch.addAccessRights.ref-" + allDoors, "true");
    // Badge D-1 is enrolled with this person as its owner, so the delete below has both rights and
    // a badge to affect.
    Host.post(Pages.addPage("badges", "entsecHx:HxBadgesView", "entsecHx:HxEnrollBadgeView"), "hx.event", "save",
      "record.prop.sheet", "true", "record.prop.badgeId.value", "D-1", "record.prop.owner.value", Pages.id(key));
    Host.post(Pages.PERSONNEL, "hx.event", "delete", "selection", key);
    assertEquals(0, Pages.rows(Host.get(Pages.PERSONNEL), "<td>Oz</td><td>Gone</td>"));
    assertEquals(0, Pages.rows(Host.get(Pages.ACS + "personAccessRightReport"), "Gone, Oz"));
    String badges = Host.get(Pages.BADGES);
    // The badge stays, still Active, with an empty owner cell.
    assertEquals(badges, 1, Pages.rows(badges, "<td>D-1</td><td></td><td>Active</td><td>null</td><td>null</td><td></td>"));
  }

  /** The person's page shows a field per info template and saves it into the person's info; a batch edit keeps it. */
  @Test
  public void personPageSavesAdditionalInfo() throws Exception
  {
    // Adds info template 41, named Vehicle, through the additional personnel data add page, which
    // has no tab.
    Host.post(Pages.addPage("additionalPersonnelData", "entsecHx:HxAdditionalPersonnelDataView", null), "hx.event", "save", "record.prop.sheet", "true",
      "record.prop.infoTemplateId.value", "41", "record.prop.infoTemplateName.value", "Vehicle", "record.prop.defaultValue.value", "none");
    String key = Pages.addPerson("Kit", "Info");
    String page = Host.get(Pages.ord(key));
    // A person without a saved value shows the template's default value, none.
    assertTrue(page, page.contains("<td>Vehicle</td><td><input type='text' name='info.Vehicle.value' value='none'"));
    Host.post(Pages.ord(key), "hx.event", "save", "info.sheet", "true", "info.Vehicle.value", "Van");
    // A batch edit that posts only a department must leave the saved info value in place.
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", key, "batch.sheet", "true", "batch.department.value", "Fleet");
    assertTrue(Host.get(Pages.ord(key)).contains("name='info.Vehicle.value' value='Van'"));
    OrionSession s = ((BOrionDatabase)Sys.getService(BOrionDatabase.TYPE)).createSession(null);
    // The info record is read by the same id as its person.
    BPersonInfo info = (BPersonInfo)s.read(BPersonInfo.ORION_TYPE, BUuid.make(Pages.id(key)));
    s.close();
    // The values are stored as facets keyed "info" plus the template id, so template 41 is read
    // back under info41.
    assertEquals("Van", ((BFacets)info.get(BPersonInfo.values)).gets("info41", null));
  }
}
