/*
 * Checks the personnel change log and its record-type filter. Inserting and deleting a person and
 * batch-adding a badge must each appear in the log. Choosing Badge fills the filter's string part,
 * so only badge rows remain. log() collects every page of the log.
 */
package com.norderio.entsecHx.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.access.Pages;
import example.Host;
import org.junit.Test;

public class BHxPersonnelChangeTargetStringFilterFETest
{
  static final String LOG = Pages.ACS + "personnelChangeLog";

  /** Every page of the log. */
  static String log() throws Exception
  {
    String all = "", page = "";
    // Fetches page 0, then keeps fetching while the last page links to the next page number. Each
    // page's HTML is appended, so a row is found wherever paging placed it.
    for (int p = 0; p == 0 || page.contains("?page=" + p + "'"); p++) all += page = Host.get(LOG + "?page=" + p);
    return all;
  }

  /** The change log lists each change to a person or badge; choosing Badge in its filter lists only those. */
  @Test
  public void changeLogFiltersByRecordType() throws Exception
  {
    assertTrue(Host.get("/Demo/floors").contains("<a href='/ord?station:%7Cslot:" + LOG + "'>"));
    String person = Pages.addPerson("Log", "Keeper");
    Host.post(Pages.PERSONNEL, "hx.event", "delete", "selection", person);
    Host.post(Pages.addPage("badges", "entsecHx:HxBadgesView", "entsecHx:HxBatchBadgeView"), "hx.event", "save", "record.prop.sheet", "true", "badgeIds", "7001");
    String log = log();
    assertTrue(log, log.contains("<td>admin</td><td>Person</td><td>insert</td><td>Keeper, Log</td>"));
    assertTrue(log, log.contains("<td>admin</td><td>Person</td><td>delete</td><td>Keeper, Log</td>"));
    String dialog = Host.post(LOG, "hx.event", "filter");
    assertTrue(dialog, dialog.contains("<option value=\\'1\\' >Badge</option>"));
    // Changing the enum choice to value 1 returns script that sets the pattern to badge and ticks
    // exact and match case.
    String js = Host.post(LOG, "hx.event", "recordType.filter.change", "recordType.filter.enum.value", "1");
    assertEquals("hx.setFormValue('recordType.filter.string.pattern','badge');smartTable.checkInput('recordType.filter.string.exact');"
      + "smartTable.checkInput('recordType.filter.string.matchCase');", js);
    Host.post(LOG, "hx.event", "filter", "dialog.submit", "true", "recordType.active", "true", "recordType.filter.enum.value", "1",
      "recordType.filter.string.pattern", "badge", "recordType.filter.string.exact", "true", "recordType.filter.string.matchCase", "true");
    try
    {
      log = log();
      assertTrue(log, log.contains("<td>Badge</td><td>insert</td><td>7001</td>"));
      assertEquals(log, 0, Pages.rows(log, "<td>Person</td>"));
    }
    finally { Host.post(LOG, "hx.event", "filter", "dialog.submit", "true"); }
  }
}
