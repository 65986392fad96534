/*
 * Tests the security alarm console view. Each test raises alarms on its own newly made point
 * through manual overrides. Rows are found by their source slot cell, and acting on a row posts
 * its tr id as the selection. Assertions read the row's cells for ack tallies, ack user and state
 * markers such as alarmRed and note. Changes to a user's console options are undone in finally
 * blocks, since every test shares the admin user.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.CONSOLE;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.get;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.key;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.override;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.point;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.post;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.redirect;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import java.io.IOException;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import org.junit.Test;

/** The security alarm console, with alarms raised through a point's manual override. */
public class BHxSecAlarmConsoleViewTest
{
  /** Two alarms of one point make one row with their tallies; Show Recurring lists each, Show All collapses them again. */
  @Test
  public void oneRowPerSourceWithTallies() throws Exception
  {
    // Active, then inactive, then active again gives two alarms on one source. The first has
    // returned to normal and the second is open, so the row tallies 0 acked and 2 unacked.
    String p = point("Tally");
    override(p, "active");
    override(p, "inactive");
    override(p, "active");
    String console = get("admin", CONSOLE);
    assertTrue(console.contains(">Acknowledge</button>") && console.contains(">Show Recurring</button>"));
    String row = row(console, "Tally");
    assertTrue(row, row.contains("<td>0 Acked / 2 Unacked</td>"));
    // A grouped row stands for several alarms, so the notes dialog says that several are selected
    // instead of showing one alarm's notes.
    String notes = post("admin", CONSOLE, "hx.event", "alarmNotes", "selection", key(row));
    assertTrue(notes, notes.startsWith("hx.openDialog('Notes'") && notes.contains("Several alarms are selected."));
    post("admin", CONSOLE, "hx.event", "showRecurring", "selection", key(row));
    String page = get("admin", CONSOLE);
    assertTrue(page.contains("- Show Recurring</h2>"));
    // Counting split pieces minus one gives how many rows carry the Tally source cell: here one
    // per alarm, one Normal and one Offnormal.
    assertEquals(2, page.split("slot:/Points/Tally</td>").length - 1);
    assertTrue(page.contains("<td>Normal</td>") && page.contains("<td>Offnormal</td>"));
    // After Show All the console groups by source again, so a later fetch shows a single Tally
    // row.
    post("admin", CONSOLE, "hx.event", "showAll");
    assertEquals(1, get("admin", CONSOLE).split("slot:/Points/Tally</td>").length - 1);
  }

  /** The console shows only the alarms of the classes routed to its recipient; the others are still counted by their class. */
  @Test
  public void onlySubscribedClasses() throws Exception
  {
    // otherClass is never subscribed by the console recipient. Its alarm therefore has no console
    // row, but the class still counts it as unacked.
    String p = point("Other");
    javax.baja.alarm.BAlarmClass other = new javax.baja.alarm.BAlarmClass();
    ((BAlarmService)Sys.getService(BAlarmService.TYPE)).add("otherClass", other);
    ((javax.baja.alarm.ext.BAlarmSourceExt)javax.baja.naming.BOrd.make("station:|slot:/Points/Other/alarmExt").get()).setAlarmClass("otherClass");
    override(p, "active");
    assertNull(row(get("admin", CONSOLE), "Other"));
    assertEquals(1, other.getUnackedAlarmCount());
  }

  /** Acknowledging a row acknowledges the source's open alarm; the row turns from red to yellow. */
  @Test
  public void acknowledge() throws Exception
  {
    String p = point("Ack");
    override(p, "active");
    String row = row(get("admin", CONSOLE), "Ack");
    // An open, unacked alarm's row carries alarmRed. After the ack the reply only reloads, and the
    // row shows alarm, the ack count and admin as acker.
    assertTrue(row, row.contains("<td>alarmRed</td>"));
    assertEquals("window.location.reload();", post("admin", CONSOLE, "hx.event", "ackAlarm", "selection", key(row)));
    row = row(get("admin", CONSOLE), "Ack");
    assertTrue(row, row.contains("<td>1 Acked / 0 Unacked</td>") && row.contains("<td>alarm</td>") && row.contains("<td>admin</td>"));
  }

  /** When the user's options require notes, an acknowledgement without them opens the notes dialog and acks nothing. */
  @Test
  public void acknowledgementNeedingNotes() throws Exception
  {
    // The console options are a child slot of the admin user in the user service.
    BSecurityAlarmConsoleOptions options = (BSecurityAlarmConsoleOptions)((BComponent)Sys.getService(javax.baja.user.BUserService.TYPE)
      .get("admin")).get("entsec_SecurityAlarmConsoleOptions");
    String p = point("Notes");
    override(p, "active");
    String key = key(row(get("admin", CONSOLE), "Notes"));
    // The flag is set only after the row key is read. It is reset in finally because the admin
    // options are shared by every test.
    options.setNotesRequiredOnAck(true);
    try
    {
      String js = post("admin", CONSOLE, "hx.event", "ackAlarm", "selection", key);
      // The first ack only answers with the notes dialog, and the row stays at 1 unacked. The
      // second post submits the dialog with notes, acks the alarm and adds the note marker.
      assertTrue(js, js.startsWith("hx.openDialog('Notes'") && js.contains("name=\\'notes.value\\'"));
      assertTrue(row(get("admin", CONSOLE), "Notes").contains("<td>0 Acked / 1 Unacked</td>"));
      post("admin", CONSOLE, "hx.event", "ackAlarm", "selection", key, "dialog.submit", "true", "notes.value", "guard sent");
      String row = row(get("admin", CONSOLE), "Notes");
      assertTrue(row, row.contains("<td>1 Acked / 0 Unacked</td>") && row.contains("<td>note alarm</td>"));
    }
    finally
    {
      options.setNotesRequiredOnAck(false);
    }
  }

  /** A user whose name has a dot (its slot name escaped) is asked for notes too when its options require them. */
  @Test
  public void acknowledgementNeedingNotesOfDottedName() throws Exception
  {
    String p = point("DotNotes");
    override(p, "active");
    BUser user = new BUser();
    // The user is stored under its escaped slot name, and the session logs in with that same name,
    // j$2edoe.
    Sys.getService(javax.baja.user.BUserService.TYPE).add(SlotPath.escape("j.doe"), user);
    // The admin role and the ChangeMe123 password match what AlarmPages sessions log in with.
    user.set(BUser.roles, BString.make("admin"));
    user.getAuthenticator().setPassword(BPassword.make("ChangeMe123"));
    ((BSecurityAlarmConsoleOptions)user.get("entsec_SecurityAlarmConsoleOptions")).setNotesRequiredOnAck(true);
    // The row key is read as admin, but the ack is posted as the dotted user, whose own options
    // require notes.
    String js = post("j$2edoe", CONSOLE, "hx.event", "ackAlarm", "selection", key(row(get("admin", CONSOLE), "DotNotes")));
    assertTrue(js, js.startsWith("hx.openDialog('Notes'"));
    assertTrue(row(get("admin", CONSOLE), "DotNotes").contains("<td>0 Acked / 1 Unacked</td>"));
  }

  /** Notes are added with time and user, and the details show them. */
  @Test
  public void notesAndDetails() throws Exception
  {
    String p = point("Details");
    override(p, "active");
    String key = key(row(get("admin", CONSOLE), "Details"));
    // Adding notes marks the still unacked row as "note alarmRed".
    post("admin", CONSOLE, "hx.event", "alarmNotes", "selection", key, "dialog.submit", "true", "notes", "door checked");
    assertTrue(row(get("admin", CONSOLE), "Details").contains("<td>note alarmRed</td>"));
    String details = post("admin", CONSOLE, "hx.event", "showAlarmDetails", "selection", key);
    assertTrue(details, details.startsWith("hx.openDialog('Alarm Details'") && details.contains("slot:/Points/Details"));
    // The notes cell holds "## <time> - admin ##", then an escaped newline (a literal backslash
    // and n in the dialog script), then the note text.
    assertTrue(details, details.matches("(?s).*<td>notes</td><td[^>]*>## [^#]* - admin ##\\\\ndoor checked.*"));
    try
    {
      // Without a selection the Details command is refused, and Host surfaces that as an
      // IOException.
      post("admin", CONSOLE, "hx.event", "showAlarmDetails");
      fail("details without a row");
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("Details is not enabled"));
    }
  }

  /** An admin clears the source's alarms by force, and the alarm service audits it. */
  @Test
  public void forceClear() throws Exception
  {
    String p = point("Clear");
    override(p, "active");
    String key = key(row(get("admin", CONSOLE), "Clear"));
    // The admin's console offers force clear; after it, the source has no row left and the alarm
    // service audit records the clear.
    assertTrue(get("admin", CONSOLE).contains("id='forceClear'"));
    post("admin", CONSOLE, "hx.event", "forceClear", "selection", key);
    assertNull(row(get("admin", CONSOLE), "Clear"));
    BAlarmService service = (BAlarmService)Sys.getService(BAlarmService.TYPE);
    assertTrue(service.getAudit().toString().contains("admin force cleared"));
  }

  /** An operator has no force clear, and posting it anyway is refused on the alarm class. */
  @Test
  public void forceClearByNonAdmin() throws Exception
  {
    String p = point("NoClear");
    override(p, "active");
    // The row key is taken from the operator's own page, which lacks the force clear button. The
    // server then refuses the post, and the alarm is still listed for admin.
    String page = get("operator", CONSOLE);
    assertFalse(page.contains("id='forceClear'"));
    try
    {
      post("operator", CONSOLE, "hx.event", "forceClear", "selection", key(row(page, "NoClear")));
      fail();
    }
    catch (IOException e)
    {
      assertTrue(e.getMessage(), e.getMessage().contains("operator lacks"));
    }
    assertNotNull(row(get("admin", CONSOLE), "NoClear"));
  }

  /** Review video (no camera here), the live console that updates itself, and the console list. */
  @Test
  public void videoLiveAndConsoles() throws Exception
  {
    String p = point("Video");
    override(p, "active");
    String page = get("admin", CONSOLE);
    // No camera is configured, so no review video button is shown, yet posting the event still
    // answers with a dialog.
    assertFalse(page.contains("id='reviewVideo'"));
    String js = post("admin", CONSOLE, "hx.event", "reviewVideo", "selection", key(row(page, "Video")));
    assertTrue(js, js.startsWith("hx.openDialog('Not a Video Alarm'"));
    js = post("admin", CONSOLE, "hx.event", "showLive");
    assertTrue(js, js.contains("view:entsecHx:LiveSecAlarmConsoleView"));
    String live = get("admin", "/Services/AlarmService/ConsoleRecipient?view=entsecHx:LiveSecAlarmConsoleView");
    // The live console re-renders itself every 5000 ms and lists the same alarm rows.
    assertTrue(live.contains("hx.update(5000);") && row(live, "Video") != null);
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AlarmService';", post("admin", CONSOLE, "hx.event", "consoleList"));
  }

  /** The entsec console of a console recipient opens its UX console. */
  @Test
  public void entsecConsole() throws Exception
  {
    // redirect strips the "302 " prefix, leaving the Location, which is the recipient's UX console
    // ord.
    String to = redirect("admin", "/Services/AlarmService/ConsoleRecipient?view=entsecHx:HxEntsecAlarmConsole");
    assertEquals("/ord?station:%7Cslot:/Services/AlarmService/ConsoleRecipient%7Cview:entsecHx:EntsecAlarmUxConsole", to);
    assertTrue(get("admin", to).contains("<h2>ConsoleRecipient - live</h2>"));
  }
}
