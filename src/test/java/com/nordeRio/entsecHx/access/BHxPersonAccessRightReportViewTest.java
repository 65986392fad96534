/*
 * Checks the hyperlink buttons of the two reader reports. The test sets up the All Doors right and
 * grants it to a new person through the personnel batch edit. It then takes report row keys of the
 * form accessRight/person/reader and posts them as the selection of the link events. Each link
 * event answers with a redirect to the record's ord, or fails with an IOException when the row has
 * no person.
 */
package com.norderio.entsecHx.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.Host;
import java.io.IOException;
import org.junit.Test;

public class BHxPersonAccessRightReportViewTest
{
  /** A person-reader row is keyed accessRight/person/reader, and its links open those records. */
  @Test
  public void rowsLinkToTheirPersonAndReader() throws Exception
  {
    // Makes sure the readers exist once and that All Doors opens both Front Door and Lobby.
    Pages.allDoors();
    String key = Pages.addPerson("Jo", "Report");
    // The batch edit dialog lists every access right as a ref-<id> checkbox, and refId reads the
    // id placed before the "All Doors" label.
    String allDoors = Pages.refId(Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "selection", key), "All Doors");
    // A ref is added only when the list is marked present and its ref-<id> box is posted as true.
    Host.post(Pages.PERSONNEL, "hx.event", "batchEdit", "dialog.submit", "true", "selection", key, "batch.sheet", "true",
      "batch.addAccessRights.present", "true", "batch.addAccessRights.ref-" + allDoors, "true");
    String report = Host.get(Pages.ACS + "personReaderReport");
    for (String b : new String[] { "personHyperlink", "accessRightHyperlink", "readerHyperlink" })
      assertTrue(report, report.contains("id='" + b + "'"));
    // rowKey returns the tr id of the first row that contains this text.
    String row = Pages.rowKey(report, "<td>Report, Jo</td><td>All Doors</td><td>Front Door</td>");
    // The three parts are the access right, person and reader ids, in that order.
    String[] ids = row.split("/");
    assertEquals(allDoors + "/" + Pages.id(key), ids[0] + "/" + ids[1]);

    String js = Host.post(Pages.ACS + "personReaderReport", "hx.event", "personHyperlink", "selection", row);
    assertEquals("window.location='/ord?orion://entsec:Person/" + ids[1] + "';", js);
    // Opening the ord from the redirect must show that same person's form.
    String person = Host.get("/ord?orion://entsec:Person/" + ids[1]);
    assertTrue(person, person.contains("name='prop.firstName.value' value='Jo'"));
    js = Host.post(Pages.ACS + "personReaderReport", "hx.event", "readerHyperlink", "selection", row);
    assertEquals("window.location='/ord?orion://entsec:AccReaderRec/" + ids[2] + "';", js);
  }

  /** The access-right reader report has no person column, so no person link; a row without a person has none to open. */
  @Test
  public void accessRightReaderReportOffersNoPersonLink() throws Exception
  {
    Pages.allDoors();
    String report = Host.get(Pages.ACS + "accessRightReaderReport");
    assertFalse(report, report.contains("id='personHyperlink'"));
    assertTrue(report, report.contains("id='accessRightHyperlink'") && report.contains("id='readerHyperlink'"));
    String row = Pages.rowKey(report, "<td>All Doors</td><td>Lobby</td>");
    // This report has no person column, so the middle part of the key is the literal text "null".
    assertEquals("null", row.split("/")[1]);
    try
    {
      // The row key is posted to the person report's link event, which cannot resolve a person
      // from it.
      Host.post(Pages.ACS + "personReaderReport", "hx.event", "personHyperlink", "selection", row);
      fail("linked to a missing person");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("No Person Available"));
    }
  }
}
