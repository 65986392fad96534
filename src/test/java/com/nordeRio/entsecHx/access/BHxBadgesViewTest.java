/*
 * Drives the badges table page as a browser would and checks the rendered rows. Each step posts an
 * hx.event form through Host.post and answers with either a JavaScript redirect or dialog text,
 * then Host.get renders the table, which the Pages helpers search row by row. Badges are added
 * through the tabs of the add page (enroll, batch, range), changed through the table's batch edit,
 * and used as the selection for table events. Each test uses its own badge ids (E18, E19, O), so
 * the count assertions do not match rows that another test added.
 */
package com.norderio.entsecHx.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.Host;
import java.io.IOException;
import org.junit.Test;

public class BHxBadgesViewTest
{
  /**
   * Builds the badge ord that the table's events take as a "selection" value; repeating the
   * selection parameter selects several badges.
   */
  static String badge(String id) { return "orion://entsec:Badge/" + id; }

  /**
   * Builds the URL of the add page opened from the badges table, with the given tab view chosen
   * through its query.
   */
  static String tab(String view) { return Pages.addPage("badges", "entsecHx:HxBadgesView", view); }

  /** Enroll opens the add view on its tab; enroll, batch and range add badges. */
  @Test
  public void enrollBatchAndRangeAddBadges() throws Exception
  {
    // Without a form the enroll event only redirects, and the pipes of the ord show up as %7C in
    // the script.
    String js = Host.post(Pages.BADGES, "hx.event", "enroll");
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AccessControlService/badges%7Cview:entsecHx:HxBadgesView"
      + "%7Cview:entsecHx:HxAddAppView?tab=entsecHx:HxEnrollBadgeView';", js);
    // addPerson returns the full row key, and Pages.id keeps the part after the last '/', which is
    // the bare id that the owner options use as their value.
    String owner = Pages.id(Pages.addPerson("Max", "Badge"));
    assertTrue(Host.get(tab("entsecHx:HxEnrollBadgeView")).contains("<option value='" + owner + "' >Badge, Max</option>"));
    Host.post(tab("entsecHx:HxEnrollBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "record.prop.badgeId.value", "E18-1",
      "record.prop.owner.value", owner, "record.prop.issueDate.value", "2026-03-01T08:30:00+02:00");
    // The batch tab takes one badge id per line, so this adds two badges.
    Host.post(tab("entsecHx:HxBatchBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "badgeIds", "E18-2\nE18-3");
    // first and last are inclusive, so 1801, 1802 and 1803 are created with status 1, which the
    // loop below expects to show as Inactive.
    Host.post(tab("entsecHx:HxRangeBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "first", "1801", "last", "1803",
      "record.prop.status.value", "1");
    String page = Host.get(Pages.BADGES);
    // The issue date 08:30 at +02:00 is expected back in UTC as 06:30Z, and the owner is shown as
    // "last, first".
    assertEquals(page, 1, Pages.rows(page, "<td>E18-1</td><td></td><td>Active</td><td>2026-03-01T06:30:00Z</td><td>null</td><td>Badge, Max</td>"));
    assertEquals(page, 1, Pages.rows(page, "<td>E18-3</td>"));
    for (int n = 1801; n <= 1803; n++)
      assertEquals(page, 1, Pages.rows(page, "<td>" + n + "</td><td></td><td>Inactive</td>"));
  }

  /** A batch edit sets the status, description and template of the selected badges only, and sets them back. */
  @Test
  public void batchEditSetsStatusOfTheSelectedBadges() throws Exception
  {
    Host.post(tab("entsecHx:HxBatchBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "badgeIds", "E19-1\nE19-2\nE19-3");
    // Without dialog.submit the event returns the dialog as script text, so its attribute quotes
    // arrive escaped as \'.
    String dialog = Host.post(Pages.BADGES, "hx.event", "batchEdit", "selection", badge("E19-1"));
    assertTrue(dialog, dialog.contains("name=\\'batch.status.value\\'") && dialog.contains("Templates/Standard"));
    // Only E19-1 and E19-2 are selected, so E19-3 stays untouched, as the third row check
    // confirms.
    Host.post(Pages.BADGES, "hx.event", "batchEdit", "dialog.submit", "true", "selection", badge("E19-1"),
      "selection", badge("E19-2"), "batch.sheet", "true", "batch.status.value", "3", "batch.bDescription.value", "Gone", "batch.template.value", "/Services/PhotoIDNetwork/BadgePrinter/Templates/Standard");
    String page = Host.get(Pages.BADGES);
    assertEquals(page, 1, Pages.rows(page, "<td>E19-1</td><td>Gone</td><td>Stolen</td>"));
    assertEquals(page, 1, Pages.rows(page, "<td>E19-2</td><td>Gone</td><td>Stolen</td>"));
    assertEquals(page, 1, Pages.rows(page, "<td>E19-3</td><td></td><td>Active</td>"));
    // Posting status 0 with an empty description and an empty template undoes the earlier edit on
    // E19-1.
    Host.post(Pages.BADGES, "hx.event", "batchEdit", "dialog.submit", "true", "selection", badge("E19-1"), "batch.sheet", "true",
      "batch.status.value", "0", "batch.bDescription.value", "", "batch.template.value", "");
    assertEquals(1, Pages.rows(Host.get(Pages.BADGES), "<td>E19-1</td><td></td><td>Active</td>"));
    // With its template cleared, printing the badge reports that no template is assigned.
    assertTrue(Host.post(Pages.BADGES, "hx.event", "finishPrint", "selection", badge("E19-1")).contains("No Template Assigned"));
  }

  /** Show readers of badges shows their owners' readers, and refuses a badge without an owner. */
  @Test
  public void showReadersNeedsAnOwnerForEveryBadge() throws Exception
  {
    String owner = Pages.addPerson("Ned", "Owner");
    Host.post(tab("entsecHx:HxEnrollBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "record.prop.badgeId.value", "O-1",
      "record.prop.owner.value", Pages.id(owner));
    // O-2 is saved without an owner field, so it has no owner.
    Host.post(tab("entsecHx:HxEnrollBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "record.prop.badgeId.value", "O-2");
    String js = Host.post(Pages.BADGES, "hx.event", "showReaders", "selection", badge("O-1"));
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AccessControlService/personReaderReport';", js);
    try
    {
      // A refused event surfaces as an IOException carrying the server's message, which names O-2
      // as the ownerless badge.
      Host.post(Pages.BADGES, "hx.event", "showReaders", "selection", badge("O-1"), "selection", badge("O-2"));
      fail("opened readers of a badge without an owner");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("All Badges must have an owner, O-2 does not have an owner."));
    }
  }
}
