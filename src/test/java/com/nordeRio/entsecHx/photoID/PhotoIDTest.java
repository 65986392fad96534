/*
 * Tests badge printing and pings on the photo ID pages against a badge printer device that lives
 * in the station. Two badges are added in one save, and only P60-1 gets the printer's Standard
 * template by batch edit. The print wizard and finishPrint are then driven for both badges, and
 * the device's printed record is read back. ping() follows a ping job by posting hx.update with
 * the job id taken from the dialog script, until the dialog closes.
 */
package com.norderio.entsecHx.photoID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.photoID.BPhotoIDDevice;
import com.norderio.entsecHx.access.Pages;
import example.Host;
import javax.baja.naming.BOrd;
import org.junit.Test;

public class PhotoIDTest
{
  static final String PRINTER = "/Services/PhotoIDNetwork/BadgePrinter";

  /**
   * Resolves the printer afresh on each call through its station slot ord. The cast fails if that
   * slot holds anything other than a BPhotoIDDevice.
   */
  static BPhotoIDDevice printer() { return (BPhotoIDDevice)BOrd.make("station:|slot:" + PRINTER).get(); }

  /** A badge prints on its template's printer; one without a template is refused. */
  @Test
  public void printBadgeOnItsTemplatesPrinter() throws Exception
  {
    // badgeIds holds one id per line, so P60-1 and P60-2 are both created by this single save.
    Host.post(Pages.addPage("badges", "entsecHx:HxBadgesView", "entsecHx:HxBatchBadgeView"), "hx.event", "save",
      "record.sheet", "true", "badgeIds", "P60-1\nP60-2");
    // Only P60-1 is given a template; P60-2 is left without one for the refusal check at the end.
    Host.post(Pages.BADGES, "hx.event", "batchEdit", "dialog.submit", "true", "selection", "orion://entsec:Badge/P60-1",
      "batch.sheet", "true", "batch.template.value", PRINTER + "/Templates/Standard");
    String step = Host.post(Pages.BADGES, "hx.event", "printBadgeWizard", "selection", "orion://entsec:Badge/P60-1");
    assertTrue(step, step.contains("Waiting for the badge to print") && step.contains("hx.fireEvent(\"finishPrint\")"));
    String js = Host.post(Pages.BADGES, "hx.event", "finishPrint", "selection", "orion://entsec:Badge/P60-1");
    assertEquals("try{hx.closeDialog(null, null, null);}catch(e){alert(e);}", js);
    // Each printed badge appears in the device's record as a line "<template name>: <badge id>".
    assertTrue(printer().getPrinted(), printer().getPrinted().contains("Standard: P60-1\n"));
    js = Host.post(Pages.BADGES, "hx.event", "finishPrint", "selection", "orion://entsec:Badge/P60-2");
    // The same finishPrint on the badge without a template answers with the message and adds
    // nothing to the printed record.
    assertTrue(js, js.contains("No Template Assigned") && !printer().getPrinted().contains("P60-2"));
  }

  /** Ping follows the ping job in a progress dialog, then shows how it ended. */
  @Test
  public void pingTheNetworkThenAnOfflineClient() throws Exception
  {
    String done = ping("/Services/PhotoIDNetwork?view=entsecHx:HxObixNetworkView");
    assertTrue(done, done.contains("hx.closeDialog();") && done.contains("hx.openDialog('Success'") && done.contains("PhotoIDNetwork is ok"));
    // The printer is taken offline for the client ping; the finally block puts it back online so
    // later tests find it answering.
    printer().setBoolean(BPhotoIDDevice.online, false, null);
    try
    {
      done = ping(PRINTER + "?view=entsecHx:HxObixClientView");
      assertTrue(done, done.contains("hx.openDialog('Error'") && done.contains("BadgePrinter does not answer"));
    }
    finally
    {
      printer().setBoolean(BPhotoIDDevice.online, true, null);
    }
  }

  /** Pings from the page, then posts the page's updates until the dialog closes. */
  static String ping(String page) throws Exception
  {
    String js = Host.post(page, "hx.event", "ping");
    assertTrue(js, js.contains("hx.openDialog('Ping'") && js.contains("hx.update(750);"));
    // The job id sits inside an escaped value attribute. For a script holding job\' value=\'J7\',
    // the substring runs from just after the key up to the next \' and gives J7.
    String key = "job\\' value=\\'";
    int at = js.indexOf(key) + key.length();
    String job = js.substring(at, js.indexOf("\\'", at));
    // Polls up to 100 times, 20 ms apart, so about two seconds plus request time, then fails with
    // "ping did not end".
    for (int i = 0; i < 100; i++)
    {
      String u = Host.post(page, "hx.update", "true", "job", job);
      if (u.contains("hx.closeDialog();")) return u;
      Thread.sleep(20);
    }
    throw new AssertionError("ping did not end");
  }
}
