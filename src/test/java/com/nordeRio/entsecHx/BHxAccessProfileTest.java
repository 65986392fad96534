/*
 * Drives the station's web profile through HTTP sessions from a test host and checks the served
 * markup and scripts: the page header, nav tree, alarm icon, popup console, tenant filter, guided
 * tour, read-only and setup redirects, and applet views for Px graphics. The tests share one
 * booted station, so each either restores what it changes in a finally block or adds its
 * components only when they are absent. The alarm helpers work as a set: console() creates or
 * reuses a console recipient fed by its own alarm class, route() raises alarm transitions for
 * Floor1 in that class, ack() writes the acknowledgement back to the alarm database, and drop()
 * removes the console, the class and the links made on the admin user's console options.
 */
package com.norderio.entsecHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.BBase2ReaderModule;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsec.securityUtil.alarm.BPopupOptions;
import com.norderio.entsec.securityUtil.alarm.BSecurityAlarmConsoleOptions;
import com.norderio.entsecHx.access.Pages;
import com.tridium.alarm.BConsoleRecipient;
import example.Host;
import example.WebHost;
import java.io.File;
import java.nio.file.Files;
import javax.baja.agent.BAbstractPxView;
import javax.baja.alarm.BAckState;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Sys;
import javax.baja.user.BUserService;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;
import org.junit.Test;

/** The frame of every page (BHxAccessProfile), the nav tree and the applet views, as served. */
public class BHxAccessProfileTest
{
  /**
   * The floor summary view, used as the ordinary page whose frame the tests inspect.
   */
  static final String PAGE = "/Demo/floors?view=entsecHx:HxOrdSummary";

  /**
   * Tests call this first so the web host is booted before any service lookup or request; it
   * returns the enterprise security service found through Sys.
   */
  static BEnterpriseSecurityService service()
  {
    WebHost.boot();
    return (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
  }

  static BAlarmService alarms() { return (BAlarmService)Sys.getService(BAlarmService.TYPE); }

  /** The console FrameConsole, subscribed to the alarm class frameClass. */
  static synchronized BConsoleRecipient console()
  {
    BAlarmService alarms = alarms();
    // Reuses the recipient when an earlier call left it in place, so repeated calls hand back the
    // same console.
    if (alarms.get("FrameConsole") != null) return (BConsoleRecipient)alarms.get("FrameConsole");
    BAlarmClass ac = new BAlarmClass();
    alarms.add("frameClass", ac);
    BConsoleRecipient console = new BConsoleRecipient();
    alarms.add("FrameConsole", console);
    // Linking the class's alarm topic to the recipient's routeAlarm action is what carries alarms
    // routed to frameClass into this console.
    console.linkTo(ac, BAlarmClass.alarm, BAlarmRecipient.routeAlarm);
    return console;
  }

  /** Takes the console, its class and the options' links out of the station again. */
  static synchronized void drop()
  {
    BAlarmService alarms = alarms();
    // Links left on the admin user's options at signalAlarmReceived are removed before the console
    // and class themselves, so none is left pointing at a removed component.
    BComponent options = (BComponent)((BComponent)Sys.getService(BUserService.TYPE).get("admin")).get("entsec_SecurityAlarmConsoleOptions");
    for (BLink l : options.getLinks(BSecurityAlarmConsoleOptions.signalAlarmReceived)) options.remove(l);
    // Each removal is guarded, so drop() also runs when console() was never called.
    if (alarms.get("FrameConsole") != null) alarms.remove("FrameConsole");
    if (alarms.get("frameClass") != null) alarms.remove("frameClass");
  }

  /** A transition of Floor1's alarm in frameClass. */
  static BAlarmRecord route(BSourceState state)
  {
    // The source is the Floor1 slot ord and the class is frameClass, so the record reaches the
    // console that console() linked; the returned record is what ack() later marks.
    return alarms().routeAlarm(BOrdList.make(new BOrd[] { BOrd.make("station:|slot:/Demo/Floor1") }), "frameClass", state, null);
  }

  static void ack(BAlarmRecord r) throws Exception
  {
    // The acknowledged state is set on the record and then written through the alarm database
    // connection with update, so later reads of the database see it.
    r.setAckState(BAckState.acked);
    alarms().getAlarmDb().getDbConnection(null).update(r);
  }

  @Test
  public void headerNavBarAndFullScreen() throws Exception
  {
    // Supervisor URL and system name feed the header's station link; both are reset in finally so
    // other tests see the header without them.
    service().setSupervisorUrl("http://super.example/");
    service().setSystemName("Campus");
    try
    {
      String page = new Host.Session(null, null).get(PAGE);
      assertTrue(page.contains("entsec-header-stationName' >station - <a style='cursor:pointer;' href='http://super.example/'>Campus</a>"));
      assertTrue(page.contains("entsecnav:/Devices%7Cview:entsecHx:EntsecNavView'><img src='/ord?module://icons/x16/folder.png' class='nav-view-icon'/> Devices</a>"));
      assertTrue(page.contains("/Services/AlarmService'\"><img src='/ord?module://icons/x16/object.png'/> AlarmService</td>"));
      assertTrue(page.contains("<div id='viewdiv' ><div id='summary'"));
      // With fullScreen=true the same view is served without the header frame but still with the
      // summary's content, here the Floor2 link.
      String full = new Host.Session(null, null).get(PAGE + "&fullScreen=true");
      assertTrue(!full.contains("entsec-header") && full.contains("/Demo/Floor2"));
    }
    finally
    {
      service().setSupervisorUrl("");
      service().setSystemName("");
    }
  }

  @Test
  public void alarmIconTurnsRedForAnAlarm() throws Exception
  {
    service();
    // The console must exist before the first request so the header's alarm link points at
    // FrameConsole, and with no alarm yet the icon is white.
    console();
    Host.Session f = new Host.Session(null, null);
    String link = "href='station:|slot:/Services/AlarmService/FrameConsole'><img src='/ord?module://alarm/com/tridium/alarm/icons/";
    assertTrue(f.get(PAGE).contains(link + "alarmWhite.png'"));
    // One offnormal transition turns the icon red on the next page load of the same session.
    route(BSourceState.offnormal);
    assertTrue(f.get(PAGE).contains(link + "alarmRed.png'"));
    // Returning Floor1 to normal and acknowledging it leaves no open alarm in frameClass before
    // drop().
    ack(route(BSourceState.normal));
    drop();
  }

  @Test
  public void sessionAlarmStatusIconForEachState() throws Exception
  {
    service();
    SessionAlarmStatus status = new SessionAlarmStatus();
    status.addConsole(console(), null);
    // Traced states: no alarm gives clearIcon; offnormal and unacked gives alarmIcon; the same
    // record acked while still offnormal gives amberIcon; a normal transition after that ack gives
    // clearIcon; offnormal then normal, not yet acked, gives okIcon; the final ack closes it
    // before drop().
    assertEquals(SessionAlarmStatus.clearIcon, status.getStatusIcon(0));
    BAlarmRecord r = route(BSourceState.offnormal);
    assertEquals(SessionAlarmStatus.alarmIcon, status.getStatusIcon(0));
    ack(r);
    assertEquals(SessionAlarmStatus.amberIcon, status.getStatusIcon(0));
    route(BSourceState.normal);
    assertEquals(SessionAlarmStatus.clearIcon, status.getStatusIcon(0));
    route(BSourceState.offnormal);
    r = route(BSourceState.normal);
    assertEquals(SessionAlarmStatus.okIcon, status.getStatusIcon(0));
    ack(r);
    drop();
  }

  @Test
  public void headerCommandsLogoutHelpNewWindowAndTenantFilter() throws Exception
  {
    service();
    Host.Session f = new Host.Session(null, null);
    // Each header command is posted as an hx.event and answered with a script rather than a page;
    // the tests check how each script starts or what it opens.
    assertTrue(f.post(PAGE, "hx.event", "logout").startsWith("entsecHx.logout('','Do you want to log out?');"));
    assertTrue(f.post(PAGE, "hx.event", "help").startsWith("window.open('/ord?module://entsecHx/doc/index.html','entsecHelp');"));
    assertTrue(f.post(PAGE, "hx.event", "newWindow").contains("HxOrdSummary%7Cview:?fullScreen=true','fullscreen' + new Date().getTime()"));
    assertTrue(f.get("/ord?module://entsecHx/doc/index.html").contains("<h1>Help</h1>"));
    // The setup view's newWindow script names the URL it opens; that URL is cut out between
    // window.open(' and the next quote and fetched, and that copy must not carry the manage
    // devices command.
    String setup = f.post("/Services/AccessNetwork?view=entsecHx:HxAccessControlSetupView", "hx.event", "newWindow");
    assertFalse(f.get(setup.split("window.open\\('")[1].split("'")[0]).contains("manageDevicesCommand"));
    BTenant t = new BTenant();
    t.setTenantId(BUuid.make());
    t.setTenantName("North");
    // A tenant inserted through a database session appears as a checkbox label in the filter
    // dialog; submitting it ticked makes the header show the active filter icon.
    service().createSession(null).insert(t);
    assertTrue(f.post(PAGE, "hx.event", "tenantFilter").contains(">North</label>"));
    f.post(PAGE, "hx.event", "tenantFilter", "dialog.submit", "true", "tenantList.sheet", "true", "tenantList.t-" + t.getTenantId(), "true");
    assertTrue(f.get(PAGE).contains("filterActive.png"));
  }

  /** With tenants chosen in the header's filter, a record table shows only those tenants' records; with none, all. */
  @Test
  public void tenantFilterLimitsTheRecordTables() throws Exception
  {
    service();
    String[] names = { "Filter Acme", "Filter Beta", "Filter None" };
    BUuid[] tenants = new BUuid[2];
    // Worked through: i = 0 and 1 add Filter Acme and Filter Beta and give each its own new tenant
    // by batch edit; at i = 2 the break comes right after Filter None is added, so that record
    // gets no tenant and tenants needs only two slots.
    for (int i = 0; i < 3; i++)
    {
      Host.post(Pages.addPage("accessRights", "entsecHx:HxAccessRightsView", null), "hx.event", "save", "record.prop.sheet", "true", "record.prop.accessRightName.value", names[i]);
      if (i == 2) break;
      BTenant t = new BTenant();
      t.setTenantId(tenants[i] = BUuid.make());
      t.setTenantName(names[i]);
      service().createSession(null).insert(t);
      Host.post(Pages.RIGHTS, "hx.event", "batchEdit", "dialog.submit", "true", "selection", Pages.rowKey(Host.get(Pages.RIGHTS), "<td>" + names[i] + "</td>"),
        "batch.sheet", "true", "batch.tenant.value", tenants[i].toString());
    }
    Host.Session f = new Host.Session(null, null);
    // Only session f filters on Acme's tenant; the plain Host.get below still shows Beta, so the
    // filter is held per session.
    f.post(Pages.RIGHTS, "hx.event", "tenantFilter", "dialog.submit", "true", "tenantList.sheet", "true", "tenantList.t-" + tenants[0], "true");
    String page = f.get(Pages.RIGHTS);
    assertTrue(page.contains("<td>Filter Acme</td>") && !page.contains("<td>Filter Beta</td>") && !page.contains("<td>Filter None</td>"));
    assertTrue(Host.get(Pages.RIGHTS).contains("<td>Filter Beta</td>"));
    // Submitting the dialog with no tenant ticked clears the filter, and all three records return.
    f.post(Pages.RIGHTS, "hx.event", "tenantFilter", "dialog.submit", "true", "tenantList.sheet", "true");
    page = f.get(Pages.RIGHTS);
    assertTrue(page.contains("<td>Filter Acme</td>") && page.contains("<td>Filter Beta</td>") && page.contains("<td>Filter None</td>"));
  }

  @Test
  public void alarmConsoleAndReaderOpenTheirDefaultViews() throws Exception
  {
    service();
    String console = "/Services/AlarmService/ConsoleRecipient";
    // A plain session is redirected with a 302 to the console's entsecHx alarm view, while a
    // session made with that text as its second argument gets the live console page directly.
    assertEquals("302 /ord?station:%7Cslot:" + console + "%7Cview:entsecHx:EntsecAlarmUxConsole", new Host.Session(null, null).get(console));
    assertTrue(new Host.Session(null, "Niagara WebLauncher").get(console).contains("<title>ConsoleRecipient - live</title>"));
    BComponent network = (BComponent)service().getParent().get("AccessNetwork");
    // The reader module is added only when absent and left in place; its page is expected to carry
    // the access device manager command.
    if (network.get("FrameReader") == null) network.add("FrameReader", new BBase2ReaderModule());
    assertTrue(new Host.Session(null, null).get("/Services/AccessNetwork/FrameReader").contains("id='accessDeviceManageDevicesCommand'"));
  }

  @Test
  public void consolePopsUpWhenAnAlarmArrives() throws Exception
  {
    service();
    BSecurityAlarmConsoleOptions options = (BSecurityAlarmConsoleOptions)((BComponent)Sys.getService(BUserService.TYPE).get("admin")).get("entsec_SecurityAlarmConsoleOptions");
    // The options name this console as the default and turn popups on; finally turns popups off
    // and sets the default back to BOrd.NULL before dropping the console.
    options.set(BSecurityAlarmConsoleOptions.defaultAlarmConsole, console().getSlotPathOrd());
    options.set(BSecurityAlarmConsoleOptions.alarmConsolePopup, BPopupOptions.popup);
    try
    {
      Host.Session f = new Host.Session(null, null);
      // Three hx.update polls: none before an alarm, one popup script right after it, and none on
      // the next poll, so an arriving alarm opens the console once.
      assertFalse(f.post(PAGE, "hx.update", "true").contains("fullscreenAlarmConsole"));
      route(BSourceState.offnormal);
      String js = f.post(PAGE, "hx.update", "true");
      assertTrue(js.contains("FrameConsole%7Cview:entsecHx:EntsecAlarmUxConsole?popup=true','fullscreenAlarmConsole'"));
      assertFalse(f.post(PAGE, "hx.update", "true").contains("fullscreenAlarmConsole"));
      ack(route(BSourceState.normal));
    }
    finally
    {
      options.set(BSecurityAlarmConsoleOptions.alarmConsolePopup, BPopupOptions.off);
      options.set(BSecurityAlarmConsoleOptions.defaultAlarmConsole, BOrd.NULL);
      drop();
    }
  }

  @Test
  public void readOnlyOnASubordinateAndPlatformSetupRedirect() throws Exception
  {
    // The person's first name field is editable until a component named Supervisor exists under
    // the services parent; then it is rendered disabled, while the table config page still keeps
    // its button.
    String person = Pages.ord(Pages.addPerson("Sub", "Ordinate"));
    BComponent services = (BComponent)service().getParent();
    String first = "firstName.value' value='Sub' ";
    assertTrue(new Host.Session(null, null).get(person).contains(first + "/>"));
    services.add("Supervisor", new BComponent());
    try
    {
      assertTrue(new Host.Session(null, null).get(person).contains(first + " disabled/>"));
      assertTrue(new Host.Session(null, null).get(Pages.ACS + "personnel?view=entsecHx:HxDynamicTableConfig").contains("<button"));
    }
    finally
    {
      services.remove("Supervisor");
    }
    // With init required set, the page redirects to the service's platformSetup slot; it is reset
    // in finally.
    service().setInitRequired(true);
    try
    {
      assertEquals("302 /ord?station:%7Cslot:/Services/EnterpriseSecurityService/platformSetup", new Host.Session(null, null).get(PAGE));
    }
    finally
    {
      service().setInitRequired(false);
    }
  }

  static String onload(String page)
  {
    // Returns the body tag's onload attribute from its opening up to the next closing quote and
    // angle bracket; a page without that tag gives -1, so substring throws and the calling test
    // fails.
    int at = page.indexOf("<body onload='");
    return page.substring(at, page.indexOf("'>", at));
  }

  /** The tour pops up once, resumes at the step the user reached, and ends with Done; without its file the pages show without it. */
  @Test
  public void guidedTourShownOnceAndResumed() throws Exception
  {
    // The temp file exists but stays empty until written below; the first ord appends .missing to
    // its path, so the tour file is absent and no tour markup is served.
    File xml = File.createTempFile("tour", ".xml");
    BEnterpriseSecurityService s = service();
    s.getBrandingManager().setGuidedTourXml(BOrd.make("file:" + xml.getAbsolutePath() + ".missing"));
    s.setShowGuidedTour(true);
    try
    {
      assertFalse(new Host.Session(null, null).get(PAGE).contains("entsec-guidedTour"));
      Files.writeString(xml.toPath(), "<tour><step title='One'>Start</step><step title='Two'>Then</step></tour>");
      s.getBrandingManager().setGuidedTourXml(BOrd.make("file:" + xml.getAbsolutePath()));
      // Pop-up is requested once; the served page puts the reveal into the body's onload, and the
      // service then reports getPopUpGuidedTour as false.
      s.setPopUpGuidedTour(true);
      String page = new Host.Session(null, null).get(PAGE);
      assertTrue(page.contains("<b>One</b> Start <button type='button' onclick='hx.setFormValue(\"guidedTour.step\",\"1\");hx.fireEvent(\"guidedTourStep\");'>Next</button>"));
      assertTrue(onload(page).contains("document.getElementById(\"entsec-guidedTour\").style.display=\"\";"));
      assertFalse(s.getPopUpGuidedTour());
      // Posting step 1 stores the user's place, so a new session's page marks step 1 (Two) as
      // current; posting -1 ends the tour, turning showGuidedTour off and leaving the restart step
      // at -1.
      new Host.Session(null, null).post(PAGE, "hx.event", "guidedTourStep", "guidedTour.step", "1");
      page = new Host.Session(null, null).get(PAGE);
      assertTrue(page.contains("<div class='entsec-tour-step current' data-step='1'><b>Two</b> Then <button"));
      // not popped up again, but the header's button shows it
      assertFalse(onload(page).contains("entsec-guidedTour"));
      assertTrue(page.contains("<button type='button' class='entsec-tour-open' onclick='document.getElementById(\"entsec-guidedTour\").style.display=\"\";'>"));
      new Host.Session(null, null).post(PAGE, "hx.event", "guidedTourStep", "guidedTour.step", "-1");
      assertFalse(s.getShowGuidedTour());
      assertEquals(-1, BHxAccessProfile.INSTANCE.getRestartStepNumber());
    }
    finally
    {
      // Completing the tour in finally leaves the profile's tour state ended whatever step the
      // test reached.
      BHxAccessProfile.INSTANCE.guidedTourComplete();
    }
  }

  @Test
  public void ieIsTheAgentsOwnWordOrMozillaWithTrident()
  {
    // The four cases pin the rule: a Trident token with agent Mozilla counts as IE; Mozilla
    // without Trident does not; Trident with another agent does not; with the boolean true it
    // counts as IE even with no tokens and agent Opera.
    assertTrue(BHxAccessProfile.compareIEUserAgentHeader(new String[] { "Windows NT 10.0", "Trident/7.0" }, false, "Mozilla"));
    assertFalse(BHxAccessProfile.compareIEUserAgentHeader(new String[] { "Windows NT 10.0" }, false, "Mozilla"));
    assertFalse(BHxAccessProfile.compareIEUserAgentHeader(new String[] { "Trident/7.0" }, false, "Opera"));
    assertTrue(BHxAccessProfile.compareIEUserAgentHeader(new String[0], true, "Opera"));
  }

  /**
   * The nav tree's own view at its root, which the expand tests get and post to.
   */
  static final String NAV = "/ord?entsecnav:/%7Cview:entsecHx:EntsecNavView";

  @Test
  public void navGroupExpandsInPlaceAndStaysExpanded() throws Exception
  {
    service();
    Host.Session f = new Host.Session(null, null);
    String page = f.get(NAV);
    // A group's children start as a hidden row holding an empty cell whose id is the group's ord.
    assertTrue(page.contains("<tr style='display:none;'><td id='entsecnav:/Devices' > </td>"));
    assertFalse(page.contains(">Schedules</a>"));
    // showChildren answers with script that unhides the row and fills its cell; a later GET
    // renders the group expanded with its indent, and a second showChildren hides it again so the
    // children are no longer served.
    String js = f.post(NAV, "hx.event", "showChildren", "ord", "entsecnav:/Devices");
    assertTrue(js.contains("elem.parentNode.style.display='';elem.innerHTML = \"") && js.contains(">Schedules</a>"));
    page = f.get(NAV);
    assertTrue(page.contains("<td id='entsecnav:/Devices' ><div><table class='hx-table'><tr><td><table><tr><td style='padding-right: 5px;'>" + "&nbsp;".repeat(13)));
    assertTrue(f.post(NAV, "hx.event", "showChildren", "ord", "entsecnav:/Devices").contains("elem.parentNode.style.display='none';"));
    assertFalse(f.get(NAV).contains(">Schedules</a>"));
  }

  /** The expanded children and the posted ord reach the script as JavaScript strings. */
  @Test
  public void showChildrenEscapesItsStrings() throws Exception
  {
    BComponent devices = (BComponent)((BComponent)service().get("nav")).get("Devices");
    // The slot name's escaped character must reach the JavaScript string escaped again, as the
    // doubled backslash in the assertion shows, and the apostrophe in the posted ord must reach
    // the $$ lookup escaped too.
    devices.add("Lobby$5cEast", BOrd.make("station:|slot:/Demo"));
    try
    {
      assertTrue(new Host.Session(null, null).post(NAV, "hx.event", "showChildren", "ord", "entsecnav:/Devices").contains(">Lobby\\\\East</a>"));
      String js = new Host.Session(null, null).post(NAV, "hx.event", "showChildren", "ord", "entsecnav:/Devices|view:entsecHx:EntsecNavView?title=Bob's");
      assertTrue(js.contains("var elem = $$('entsecnav:/Devices|view:entsecHx:EntsecNavView?title=Bob\\'s');"));
    }
    finally
    {
      devices.remove("Lobby$5cEast");
    }
  }

  /** A Px graphic for the Workbench applet. */
  public static class WbPx extends BAbstractPxView
  {
    /**
     * Its media is the workbench one, and with it the Graphic page is served as an applet instead
     * of HTML.
     */
    public BTypeSpec getMedia() { return BTypeSpec.make("workbench:WbPxMedia"); }
  }

  @Test
  public void pxViewOpensInTheApplet() throws Exception
  {
    service();
    BComponent demo = (BComponent)Sys.getStation().get("Demo");
    // Graphic is added only when absent, since the station outlives a single test.
    if (demo.get("Graphic") == null)
    {
      BComponent graphic = new BComponent();
      graphic.add("px", new WbPx());
      demo.add("Graphic", graphic);
    }
    Host.Session f = new Host.Session(null, null);
    String page = f.get("/Demo/Graphic");
    assertTrue(page.contains("<div id='appletdiv'><applet name='wbapplet' width='100%' height='100%'><param name='ord' value='station:|slot:/Demo/Graphic' />"));
    assertTrue(page.contains("<param name='profile' value='workbench:HandheldWbWebProfile' />"));
    // The update script sizes the applet to the screen height less 5 and less the profile's own
    // height.
    assertTrue(f.post("/Demo/Graphic", "hx.update", "true").contains("var height = hx.getScreenHeight() - 5 - entsecHx.getProfileHeight();"));
  }

  @Test
  public void componentWithoutPxViewGetsTheErrorLine() throws Exception
  {
    service();
    // Floor1 has no Px view, so the Px editor wrapper renders a single error line in the view div
    // instead.
    assertTrue(new Host.Session(null, null).get("/Demo/Floor1?view=entsecHx:HxPxEditorWbWrapper").contains("<div id='viewdiv' >ERROR: Target component does not have a PxView.</div>"));
  }
}
