/*
 * Tests the Px graphics page. Graphics are added through its add dialog, and the test checks the
 * px files in the station home, the graphic components under /Graphics and nav entries under the
 * enterprise security service. A graphic's view slot (/Graphics/<name>/<view name>) is the row
 * selection for every command.
 */
package com.norderio.entsecHx.securityUtilHx.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import example.Host;
import java.io.File;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import org.junit.Test;

public class BHxPxGraphicsViewTest
{
  static final String PAGE = "/Graphics/pxViews?view=entsecHx:HxPxGraphicsView";

  /**
   * Splits the path at its last '/'. For /Services/EnterpriseSecurityService/nav/Graphics/Porch it
   * resolves the nav/Graphics component and reads its Porch slot, giving null when no such slot
   * exists.
   */
  static Object slot(String path) { return ((BComponent)BOrd.make("station:|slot:" + path.substring(0, path.lastIndexOf('/'))).get()).get(path.substring(path.lastIndexOf('/') + 1)); }

  static void add(String name) throws Exception
  {
    // Posts the submitted add dialog with the view name and target media value 1.
    Host.post(PAGE, "hx.event", "add", "dialog.submit", "true", "add.sheet", "true", "add.ViewName.value", name, "add.TargetMedia.value", "1");
  }

  /** A graphic's nav entry is added in a group, then removed. */
  @Test
  public void addAndRemoveNavEntry() throws Exception
  {
    add("Porch");
    String sel = "slot:/Graphics/Porch/Porch";
    Host.post(PAGE, "hx.event", "editNav", "selection", sel, "dialog.submit", "true", "editNav.sheet", "true", "editNav.parentPath.value", "Graphics");
    // The nav entry is stored in the chosen Graphics group as an ord to the graphic's component.
    assertEquals(BOrd.make("station:|slot:/Graphics/Porch"), slot("/Services/EnterpriseSecurityService/nav/Graphics/Porch"));
    Host.post(PAGE, "hx.event", "removeNav", "selection", sel, "dialog.submit", "true");
    assertNull(slot("/Services/EnterpriseSecurityService/nav/Graphics/Porch"));
  }

  /** A graphic added or renamed with the name of an existing page is refused; the page is kept. */
  @Test
  public void sameNameKeepsThePage() throws Exception
  {
    add("Hall");
    add("Annex");
    // Hall.px is overwritten with a marker so that a refused add or rename which still wrote the
    // file would show up.
    java.nio.file.Path px = new File(Sys.getStationHome(), "px/Hall.px").toPath();
    java.nio.file.Files.write(px, "edited".getBytes());
    // The first post adds a second Hall; the second renames Annex to Hall. Both must fail in the
    // same way.
    String[][] posts = {{"hx.event", "add", "dialog.submit", "true", "add.sheet", "true", "add.ViewName.value", "Hall", "add.TargetMedia.value", "1"},
      {"hx.event", "graphicSettings", "selection", "slot:/Graphics/Annex/Annex", "dialog.submit", "true", "graphicSettings.sheet", "true",
        "graphicSettings.ViewName.value", "Hall", "graphicSettings.TargetMedia.value", "1"}};
    for (String[] post : posts)
    {
      try
      {
        Host.post(PAGE, post);
        fail("a second Hall");
      }
      catch (java.io.IOException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains("px/Hall.px already exists"));
      }
      // The check runs after each refusal, so each of the two posts is shown to leave the existing
      // page unchanged.
      assertEquals("edited", new String(java.nio.file.Files.readAllBytes(px)));
    }
  }

  /** Add a graphic, open its editor, rename it; deleting it removes its file and slot; an empty name is refused. */
  @Test
  public void addRenameDelete() throws Exception
  {
    add("Atrium");
    File px = new File(Sys.getStationHome(), "px/Atrium.px");
    // The new px file is created at once with Hx media.
    assertTrue(px.isFile() && new String(java.nio.file.Files.readAllBytes(px.toPath())).contains("media='hx:HxPxMedia'"));
    String sel = "slot:/Graphics/Atrium/Atrium";
    assertTrue(Host.get(PAGE).contains("<tr id='" + sel + "' >"));
    assertEquals("window.location='/ord?station:%7Cslot:/Graphics/Atrium';", Host.post(PAGE, "hx.event", "viewGraphic", "selection", sel));
    // Hx media renders natively, on the Hx Px page: by default and by the view's name
    assertTrue(Host.get("/Graphics/Atrium").contains("Atrium: file:^px/Atrium.px"));
    assertTrue(Host.get("/ord?station:%7Cslot:/Graphics/Atrium%7Cview:Atrium").contains("Atrium: file:^px/Atrium.px"));
    // The editor is the view's editor ord, served with the entsec web profile.
    assertEquals("window.location='/ord?station:%7Cslot:/Graphics/Atrium%7Cview:Atrium/editor';", Host.post(PAGE, "hx.event", "editGraphic", "selection", sel));
    assertTrue(Host.get("/ord?station:%7Cslot:/Graphics/Atrium%7Cview:Atrium/editor").contains("<param name='profile' value='entsec:EntsecWbWebProfile' />"));
    Host.post(PAGE, "hx.event", "graphicSettings", "selection", sel, "dialog.submit", "true", "graphicSettings.sheet", "true",
      "graphicSettings.ViewName.value", "Foyer", "graphicSettings.TargetMedia.value", "1");
    // A rename changes the view slot and renames the px file; the component stays at
    // /Graphics/Atrium.
    sel = "slot:/Graphics/Atrium/Foyer";
    assertTrue(new File(Sys.getStationHome(), "px/Foyer.px").isFile() && !px.exists());
    // Deleting removes the px file, the graphic component and its table row.
    Host.post(PAGE, "hx.event", "delete", "selection", sel, "dialog.submit", "true");
    assertFalse(new File(Sys.getStationHome(), "px/Foyer.px").exists());
    assertNull(slot("/Graphics/Atrium"));
    assertFalse(Host.get(PAGE).contains("Foyer"));
    try
    {
      // An empty view name is refused with Illegal name.
      add("");
      fail("a graphic without a name");
    }
    catch (java.io.IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Illegal name: \"\""));
    }
  }
}
