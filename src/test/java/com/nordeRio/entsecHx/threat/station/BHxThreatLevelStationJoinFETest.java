/*
 * Tests assigning a station to a threat level group and unassigning it, using the group page's
 * assigned and unassigned smart tables. The assign event only answers with a script that fills the
 * newlyAssigned field. The join is made when that field is posted with a save, and unassigning
 * posts newlyUnassigned the same way.
 */
package com.norderio.entsecHx.threat.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.Host;
import org.junit.Test;

public class BHxThreatLevelStationJoinFETest
{
  static final String GROUP = "/ThreatLevels/Lockdown";
  static final String ANNEX = "slot:/Services/NiagaraNetwork/Annex";

  /** The station rows of one side of the group's page. */
  static String side(String page, String side)
  {
    // Cuts the page from the side's table id to its first closing table tag. If the id is absent,
    // indexOf gives -1 and substring throws.
    String t = page.substring(page.indexOf("id='prop.stations." + side + ".smartTable'"));
    return t.substring(0, t.indexOf("</table>"));
  }

  /** A station is assigned to the group (a join record), then unassigned. */
  @Test
  public void assignThenUnassignAStation() throws Exception
  {
    assertTrue(side(Host.get(GROUP), "unassigned").contains("row~" + ANNEX + "'"));
    // Row selections are the table's field path plus "row~" and the station's slot ord.
    String js = Host.post(GROUP, "hx.event", "prop.stations.unassigned.assign", "prop.stations.unassignMode", "true",
      "selection", "prop.stations.unassigned.row~" + ANNEX);
    assertTrue(js, js.startsWith("hx.setFormValue('prop.stations.newlyAssigned','" + ANNEX + "');"));
    // The save posts the field the assign script filled, which creates the join record and moves
    // the station to the assigned table.
    Host.post(GROUP, "hx.event", "save", "prop.sheet", "true", "prop.stations.newlyAssigned", ANNEX);
    String page = Host.get(GROUP);
    assertTrue(side(page, "assigned").contains("row~" + ANNEX + "'") && !side(page, "unassigned").contains(ANNEX));
    // The row's hyperlink event sends the browser to the group's own page.
    assertEquals("window.location='/ord?station:%7Cslot:/ThreatLevels/Lockdown';",
      Host.post(GROUP, "hx.event", "prop.stations.assigned.intrusionHyperlink", "selection", "prop.stations.assigned.row~" + ANNEX));
    // Posting newlyUnassigned on save removes the join, and the station moves back to the
    // unassigned side.
    Host.post(GROUP, "hx.event", "save", "prop.sheet", "true", "prop.stations.newlyUnassigned", ANNEX);
    page = Host.get(GROUP);
    assertTrue(!side(page, "assigned").contains(ANNEX) && side(page, "unassigned").contains(ANNEX));
  }
}
