/*
 * Checks the HxOrdSummary view as the example host serves it. A component's summary shows its
 * name, type, path and level. An ord list shows one clickable button per target, inside a
 * scrolling box once there are more than ten. The hyperlinkCommand event replies with script that
 * swaps the chosen target's summary into the page.
 */
package com.norderio.entsecHx.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import example.Host;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;
import org.junit.Test;

public class BHxOrdSummaryTest
{
  @Test
  public void componentSummaryShowsTypePathAndSummaryProperties() throws Exception
  {
    String page = Host.get("/Demo/Floor1?view=entsecHx:HxOrdSummary");
    assertTrue(page, page.contains("<div id='summary'"));
    assertTrue(page, page.contains(">Floor1</td></tr></table>"));
    assertTrue(page, page.contains("Type:  </td><td ><img src='/ord?module://icons/x16/object.png'/> Folder</td>"));
    assertTrue(page, page.contains("Path:  </td><td>/Demo/Floor1</td>"));
    assertTrue(page, page.contains("Level:  </td><td>1</td>"));
    // A header is a link only on a posted page.
    assertFalse(page, page.contains("cursor: pointer"));
  }

  @Test
  public void ordListOnAPageLinksEachTarget() throws Exception
  {
    String page = Host.get("/Demo/floors?view=entsecHx:HxOrdSummary");
    for (int i = 1; i <= 3; i++)
      assertTrue(page, page.contains("onclick = \"window.location='/ord?local:%7Cstation:%7Cslot:/Demo/Floor" + i
        + "';\"><img src='/ord?module://icons/x16/object.png'/> /Demo/Floor" + i + "</span>"));
    // Splitting on the marker gives one more piece than there are matches, so three floors give
    // four pieces.
    assertEquals(page, 3, page.split("smartTableButton").length - 1);
    assertFalse(page, page.contains("overflow: auto"));
  }

  @Test
  public void ordListOfMoreThanTenTargetsScrolls() throws Exception
  {
    // Builds eleven components in a new Rooms folder and an ord list of their slots, one more than
    // the ten that fit without scrolling.
    BFolder rooms = new BFolder();
    BOrd[] ords = new BOrd[11];
    for (int i = 0; i < ords.length; i++)
    {
      rooms.add("Room" + i, new BComponent());
      ords[i] = BOrd.make("slot:/Rooms/Room" + i);
    }
    rooms.add("all", BOrdList.make(ords));
    Sys.getStation().add("Rooms", rooms);
    String page = Host.get("/Rooms/all?view=entsecHx:HxOrdSummary");
    assertTrue(page, page.contains("<div style='overflow: auto; height: 400px; width:400px' ><table>"));
    assertEquals(page, 11, page.split("smartTableButton").length - 1);
  }

  @Test
  public void hyperlinkCommandSwapsTheChosenSummaryIn() throws Exception
  {
    // A posted event returns script, not a page. The summary HTML is escaped into a string that is
    // assigned to the summary div, and here the header is a link, unlike on the plain page.
    String js = Host.post("/Demo/floors?view=entsecHx:HxOrdSummary",
      "hx.event", "hyperlinkCommand", "handle", "local:|station:|slot:/Demo/Floor2");
    assertTrue(js, js.startsWith("$('summary').innerHTML = \"<div id='summary'"));
    assertTrue(js, js.endsWith("</div>\";"));
    assertTrue(js, js.contains("onclick = 'window.location=&quot;/ord?local:%7Cstation:%7Cslot:/Demo/Floor2&quot;;'>"));
    assertTrue(js, js.contains("Level:  </td><td>2</td>"));
  }
}
