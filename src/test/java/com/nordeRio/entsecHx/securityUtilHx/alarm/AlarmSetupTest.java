/*
 * Tests the alarm set-up pages as admin through the AlarmPages sessions, checking both the HTML
 * served and the station objects each post changes. The tests add alarm classes, points and
 * recipients to the running station under distinct names. The extra console recipient is removed
 * again so other tests still see one console. service() boots the web host before each lookup of
 * the alarm service.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.CONSOLE;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.get;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.override;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.point;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.post;
import static com.norderio.entsecHx.securityUtilHx.alarm.AlarmPages.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.alarm.BConsoleRecipient;
import example.WebHost;
import java.util.Arrays;
import java.util.regex.Pattern;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmInstructions;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Sys;
import org.junit.Test;

/** The alarm set-up pages. */
public class AlarmSetupTest
{
  static final String SERVICE = "/Services/AlarmService";
  static final String RECIPIENT = SERVICE + "/ConsoleRecipient?view=entsecHx:HxConsoleRecipientView";

  /**
   * Boots the web host first, as point() does, so the station and its alarm service exist before
   * the lookup.
   */
  static BAlarmService service()
  {
    WebHost.boot();
    return (BAlarmService)Sys.getService(BAlarmService.TYPE);
  }

  /**
   * Builds a recipient-page checkbox name: the prefix plus the SlotPath-escaped slot ord of the
   * alarm class under the alarm service.
   */
  static String pick(String alarmClass)
  {
    return "alarmClasses.select." + SlotPath.escape("slot:/Services/AlarmService/" + alarmClass);
  }

  /** The console recipient's alarm classes are ticked and saved; its alarms then reach the console. */
  @Test
  public void recipientAlarmClasses() throws Exception
  {
    BAlarmClass intrusion = new BAlarmClass();
    service().add("intrusionClass", intrusion);
    String page = get("admin", RECIPIENT);
    // Pattern.quote is needed because escaped names contain '$' and '.'. The default class box
    // must come back checked and the new intrusion class box unchecked.
    assertTrue(page.matches("(?s).*name='" + Pattern.quote(pick("defaultAlarmClass")) + "' *checked/>.*"));
    assertTrue(page.matches("(?s).*name='" + Pattern.quote(pick("intrusionClass")) + "' */>.*"));
    // The links field is posted together with both ticked boxes. The saved subscription is then
    // expected to list the default class first and intrusionClass second.
    post("admin", RECIPIENT, "hx.event", "save", "alarmClasses.links", "true", pick("defaultAlarmClass"), "true", pick("intrusionClass"), "true");
    BConsoleRecipient recipient = (BConsoleRecipient)service().get("ConsoleRecipient");
    assertArrayEquals(new String[] { "defaultAlarmClass", "intrusionClass" }, recipient.getSubscribedAlarmClasses());
    String p = point("Intrusion");
    ((BAlarmSourceExt)BOrd.make("station:|slot:/Points/Intrusion/alarmExt").get()).setAlarmClass("intrusionClass");
    // The override raises an alarm in intrusionClass. Its row reaches the console only because the
    // recipient now subscribes to that class.
    override(p, "active");
    assertTrue(row(get("admin", CONSOLE), "Intrusion").contains("<td>intrusionClass</td>"));
    // The snapshot event sends the browser to the recipient's own ord, with '|' encoded as %7C.
    assertEquals("window.location='/ord?station:%7Cslot:/Services/AlarmService/ConsoleRecipient';",
      post("admin", RECIPIENT, "hx.event", "viewAlarmConsoleSnapshot"));
    // The table command leads to the query table of console recipients, in which this recipient
    // has a row keyed by its slot.
    String js = post("admin", RECIPIENT, "hx.event", "tableCommand");
    assertTrue(js, js.contains("view:entsecHx:HxQueryTableView?type=alarm:ConsoleRecipient"));
    assertTrue(get("admin", "/Services/AlarmService?view=entsecHx:HxQueryTableView&type=alarm:ConsoleRecipient")
      .contains("<tr id='slot:/Services/AlarmService/ConsoleRecipient' >"));
  }

  /** Without the email licence, Add of the email recipients is not enabled. */
  @Test
  public void emailRecipientsAddNotEnabled() throws Exception
  {
    String page = get("admin", SERVICE + "/emailRecipients?view=entsecHx:HxEmailRecipientsView");
    // The Add button is rendered with enablePolicy 'empty'. Posting either command name is
    // refused, and Host raises an IOException carrying the server's message.
    assertTrue(page, page.matches("(?s).*<button type='button' id='addRecipientCommand' policy='\\w+' enablePolicy='empty'.*"));
    for (String add : new String[] { "addRecipientCommand", "addCommand" })
      try
      {
        post("admin", SERVICE + "/emailRecipients?view=entsecHx:HxEmailRecipientsView", "hx.event", add);
        // fail throws an AssertionError, not an IOException, so it escapes the catch below and
        // fails the test.
        fail(add + " ran");
      }
      catch (java.io.IOException e)
      {
        assertTrue(e.getMessage(), e.getMessage().contains("Add is not enabled"));
      }
  }

  /** The alarm service page saves only; the alarm extension page names its point and leads to the extension table. */
  @Test
  public void serviceAndExtensionPages() throws Exception
  {
    String page = get("admin", SERVICE + "?view=entsecHx:HxAlarmServiceView");
    // Splitting on the button prefix gives one more piece than there are buttons, so 2 pieces
    // means exactly one button, the save.
    assertEquals(1, page.split("<button type='button' id=").length - 1);
    assertTrue(page.contains("id='save'"));
    point("Ext");
    String ext = "/Points/Ext/alarmExt?view=entsecHx:HxAlarmSrcExtView";
    page = get("admin", ext);
    assertTrue(page.contains("<h2>Ext / alarmExt</h2>") && page.contains("id='alarmUpLevelCommand'"));
    String js = post("admin", ext, "hx.event", "alarmExtTableCommand");
    // The extension table command goes to the alarm extension manager at the station root, which
    // lists the Ext point's extension.
    assertEquals("window.location='/ord?station:%7Cslot:/%7Cview:entsecHx:HxAlarmExtManager';", js);
    assertTrue(get("admin", "/?view=entsecHx:HxAlarmExtManager").contains("<tr id='slot:/Points/Ext/alarmExt' >"));
  }

  /** The master instructions are edited in their dialog and saved on the alarm service; an extension's too. */
  @Test
  public void instructions() throws Exception
  {
    String manager = SERVICE + "?view=entsecHx:HxAlarmInstructionsManager";
    // Without dialog.submit the command only opens the dialog. The second post submits it, and
    // each line of the text becomes one master instruction.
    assertTrue(post("admin", manager, "hx.event", "masterInstructionsCommand").startsWith("hx.openDialog("));
    post("admin", manager, "hx.event", "masterInstructionsCommand", "dialog.submit", "true", "instructions", "Call security\nCheck the door");
    assertArrayEquals(new String[] { "Call security", "Check the door" }, service().getMasterAlarmInstructions().list());
    point("Instructed");
    // An extension's instructions are edited from the same manager, using the extension's slot as
    // the selection.
    post("admin", manager, "hx.event", "editInstructions", "selection", "slot:/Points/Instructed/alarmExt", "dialog.submit", "true", "instructions", "Lock up");
    BAlarmSourceExt ext = (BAlarmSourceExt)BOrd.make("station:|slot:/Points/Instructed/alarmExt").get();
    assertEquals(BAlarmInstructions.make(new String[] { "Lock up" }), ext.get(BAlarmSourceExt.alarmInstructions));
  }

  /** An alarm class's priorities are edited on the alarm service page. */
  @Test
  public void priorities() throws Exception
  {
    BAlarmClass fire = new BAlarmClass();
    service().add("fireClass", fire);
    get("admin", SERVICE + "?view=entsecHx:HxAlarmServiceView");
    // The sheet posts one priority per transition, and ackRequired as well.
    post("admin", SERVICE + "?view=entsecHx:HxAlarmServiceView", "hx.event", "save", "fireClass.sheet", "true", "fireClass.ackRequired.value", "true",
      "fireClass.priority.offnormal.value", "10", "fireClass.priority.fault.value", "50", "fireClass.priority.normal.value", "200",
      "fireClass.priority.alert.value", "20");
    // The priority prints in the order offnormal, fault, normal, alert, so the posted 10, 50, 200
    // and 20 read "10,50,200,20".
    assertEquals("10,50,200,20", fire.getPriority().toString());
  }

  /**
   * Add on the alarm class table opens the new class's page with the only console
   * recipient ticked, and the class saves linked to it; with two consoles none is ticked.
   */
  @Test
  public void newAlarmClassLinksToTheOnlyConsole() throws Exception
  {
    String js = post("admin", SERVICE + "?view=entsecHx:HxQueryTableView&type=alarm:AlarmClass", "hx.event", "addCommand");
    // Cuts the add page's ord out of the reply script: for window.location='/ord?...'; it keeps
    // the text from /ord? up to the last quote.
    String add = js.substring(js.indexOf("/ord?"), js.lastIndexOf('\''));
    String box = "record.recipients.select." + SlotPath.escape("slot:" + SERVICE + "/ConsoleRecipient");
    assertTrue(get("admin", add).contains("name='" + box + "' checked/>"));
    // The new class is saved as Tamper with the console box ticked, which should add Tamper to the
    // recipient's subscribed classes.
    post("admin", add, "hx.event", "save", "name", "Tamper", "record.sheet", "true", "record.recipients.links", "true", box, "true");
    BConsoleRecipient recipient = (BConsoleRecipient)service().get("ConsoleRecipient");
    assertTrue(Arrays.asList(recipient.getSubscribedAlarmClasses()).contains("Tamper"));
    // A second console recipient is added; the finally block removes it so other tests again see a
    // single console.
    service().add("Second", new BConsoleRecipient());
    try
    {
      // With two consoles, no recipient box on the add page is checked.
      assertFalse(get("admin", add).matches("(?s).*record.recipients.select[^>]*checked.*"));
    }
    finally
    {
      service().remove("Second");
    }
  }
}
