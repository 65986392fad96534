package com.norderio.entsecHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.access.Pages;
import example.Host;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import org.junit.Test;

public class EntsecReportCommandTest
{
  static Object nav(String path) { return nav(path, "Visitors"); }

  static Object nav(String path, String name) { return ((BComponent)BOrd.make("station:|slot:/Services/EnterpriseSecurityService/nav/" + path).get()).get(name); }

  /** The table's report button adds a saved report in a nav group, then deletes it; a name with a space is escaped. */
  @Test
  public void addThenDeleteASavedReport() throws Exception
  {
    assertTrue(Host.post(Pages.PERSONNEL, "hx.event", "report", "mode", "add").contains("<td>Navigation Path</td>"));
    String js = Host.post(Pages.PERSONNEL, "hx.event", "report", "mode", "add", "dialog.submit", "true", "fields.sheet", "true",
      "fields.Name.value", "Visitors", "fields.Navigation$20Path.value", "Reports");
    assertTrue(js, js.endsWith("window.location='/ord?station:%7Cslot:/Services/AccessControlService/personnel/Visitors';"));
    assertEquals(BOrd.make("station:|slot:/Services/AccessControlService/personnel/Visitors"), nav("Reports"));
    // renamed to a name with a space, then edited again: the nav entry is cleared, the name kept
    Host.post(Pages.PERSONNEL, "hx.event", "report", "mode", "edit", "report", "Visitors", "dialog.submit", "true", "fields.sheet", "true",
      "fields.Name.value", "Front Desk", "fields.Navigation$20Path.value", "Reports");
    assertEquals(BOrd.make("station:|slot:/Services/AccessControlService/personnel/Front$20Desk"), nav("Reports", "Front$20Desk"));
    Host.post(Pages.PERSONNEL, "hx.event", "report", "mode", "edit", "report", "Front$20Desk", "dialog.submit", "true", "fields.sheet", "true",
      "fields.Name.value", "Front Desk", "fields.Navigation$20Path.value", "");
    assertNull(nav("Reports", "Front$20Desk"));
    String saved = Pages.ACS + "personnel/Front$20Desk?view=entsecHx:HxPersonnelView";
    assertEquals("alert('No Reports selected, please select a Report.');", Host.post(saved, "hx.event", "report", "mode", "delete", "dialog.submit", "true"));
    js = Host.post(saved, "hx.event", "report", "mode", "delete", "dialog.submit", "true", "report-Front$20Desk", "true");
    assertTrue(js, js.endsWith("window.location='/ord?station:%7Cslot:/Services/AccessControlService/personnel';"));
    assertNull(nav("Reports"));
    // a name with a space is added under its escaped slot name, as an edit names it
    js = Host.post(Pages.PERSONNEL, "hx.event", "report", "mode", "add", "dialog.submit", "true", "fields.sheet", "true", "fields.Name.value", "Front Desk");
    assertTrue(js, js.endsWith("window.location='/ord?station:%7Cslot:/Services/AccessControlService/personnel/Front$20Desk';"));
    Host.post(saved, "hx.event", "report", "mode", "delete", "dialog.submit", "true", "report-Front$20Desk", "true");
  }
}
