/*
 * Checks the badges table's status filter: two badges are enrolled through the add page, the
 * filter is posted with present and lost ticked, and the table is counted by badge row.
 */
package com.norderio.entsecHx.filter;

import static org.junit.Assert.assertEquals;

import com.norderio.entsecHx.access.Pages;
import example.Host;
import org.junit.Test;

public class BHxEnumStringFilterFETest
{
  /** Ticking "lost" in the badges' status filter leaves the lost badges. */
  @Test
  public void tickedStatusesFilterTheBadges() throws Exception
  {
    String table = Pages.BADGES;
    String add = Pages.addPage("badges", "entsecHx:HxBadgesView", "entsecHx:HxEnrollBadgeView");
    // E-1 is saved with status value 0 and E-2 with 2; only E-2 is expected to pass the ticks
    // below.
    Host.post(add, "hx.event", "save", "record.prop.sheet", "true", "record.prop.badgeId.value", "E-1", "record.prop.status.value", "0");
    Host.post(add, "hx.event", "save", "record.prop.sheet", "true", "record.prop.badgeId.value", "E-2", "record.prop.status.value", "2");
    Host.post(table, "hx.event", "filter", "dialog.submit", "true", "status.active", "true",
      "status.filter.enumFilter.present", "true", "status.filter.enumFilter.lost", "true");
    String page = Host.get(table);
    assertEquals(page, 1, Pages.rows(page, "<td>E-2</td>"));
    assertEquals(page, 0, Pages.rows(page, "<td>E-1</td>"));
    // Reposts the filter without status.active and with only present ticked, so the state set
    // above does not carry into later tests.
    Host.post(table, "hx.event", "filter", "dialog.submit", "true", "status.filter.enumFilter.present", "true");
  }
}
