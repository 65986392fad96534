package com.norderio.entsecHx.access.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.accessDriver.BAccessFloor;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.entsec.access.BBurglarPanel;
import com.tridium.nrio.BNrioDevice;
import com.tridium.nrio.BNrioNetwork;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;

import org.junit.Test;

import example.Host;

/** The device manager pages as the example web host serves them; devices are added through them. */
public class DeviceManagersTest
{
  static final String NET = "/Services/AccessNetwork";
  static final Host.Session session = new Host.Session(null, null);

  static String get(String path) throws Exception { return session.get(path); }

  /** Posts the event with form fields given as name, value, name, value... */
  static String post(String path, String event, String... fields) throws Exception
  {
    String[] pairs = new String[fields.length + 2];
    pairs[0] = "hx.event";
    pairs[1] = event;
    System.arraycopy(fields, 0, pairs, 2, fields.length);
    return session.post(path, pairs);
  }

  /** Adds a device through the page's device manager, as a user submits its dialog. */
  static String add(String path, String command, String type, String name) throws Exception
  {
    return post(path, command, "dialog.submit", "true", "device.action", "add", "device.type", type, "device.name", name);
  }

  static BComponent component(String path) { return (BComponent)BOrd.make("station:|slot:" + path).get(); }

  /** A reader module under the network with a boolean point, both added through the pages. */
  static String module(String name) throws Exception
  {
    add(NET, "manageDevicesCommand", "nrio:NrioDevice", name);
    return NET + "/" + name;
  }

////////////////////////////////////////////////////////////////
// Pages
////////////////////////////////////////////////////////////////

  /** The setup page shows the network's settings (on a station, not a workstation), without device commands. */
  @Test
  public void setupPageShowsSettingsWithoutDeviceCommands() throws Exception
  {
    String page = get(NET + "?view=entsecHx:HxAccessControlSetupView");
    assertTrue(page.contains("name='prop.hasPinDuress.value'"));
    assertTrue(page.contains("name='prop.cacheStatus.value'"));
    assertTrue(page.contains("id='save'"));
    assertFalse(page.contains("id='manageDevicesCommand'"));
    assertFalse(page.contains("id='upLevelCommand'"));
    // the security service's page makes the host a workstation: the four settings go
    String service = "/Services/EnterpriseSecurityService?view=entsecHx:HxManageDevicesView";
    post(service, "save", "prop.sheet", "true", "prop.workstation.value", "true");
    try
    {
      page = get(NET + "?view=entsecHx:HxAccessControlSetupView");
      assertFalse(page.contains("name='prop.hasPinDuress.value'") || page.contains("name='prop.cacheStatus.value'"));
    }
    finally { post(service, "save", "prop.sheet", "true"); }
  }

  /** A module's points: boolean points become Additional Points, elevators are hidden unlicensed. */
  @Test
  public void moduleTabsFollowLicences() throws Exception
  {
    String m = module("ModuleTabs");
    add(m, "accessDeviceManageDevicesCommand", "control:BooleanPoint", "Tamper");
    add(m, "accessDeviceManageDevicesCommand", "accessDriver:AccessElevator", "Lift");
    assertNotNull(component(m + "/points/Lift"));
    String page = get(m);
    assertTrue(page.contains(">Additional Points</button>"));
    assertFalse(page.contains(">Boolean Points</button>"));
    assertFalse(page.contains(">Elevators</button>"));
    assertTrue(page.contains("href='/ord?station:%7Cslot:" + m + "/points/Tamper'"));
  }

  /** The unlicensed burglar panel add fails with its message and adds nothing. */
  @Test
  public void burglarPanelAddRefusedUnlicensed() throws Exception
  {
    String m = module("ModulePanel");
    String js = add(m, "accessDeviceManageDevicesCommand", "entsec:BurglarPanel", "Panel");
    assertTrue(js, js.contains("Feature &quot;intrusion&quot; is not licensed"));
    assertNull(component(m + "/points").get("Panel"));
  }

  /** A door with its parts: ADA hidden unlicensed, override offered, back to Doors. */
  @Test
  public void doorPageGatesAndGoesBackToDoors() throws Exception
  {
    add(NET, "manageDevicesCommand", "accessDriver:AccessDoor", "Gate");
    String door = NET + "/Gate";
    add(door, "doorManageDevicesCommand", "accessDriver:AccessStrike", "Strike");
    add(door, "doorManageDevicesCommand", "accessDriver:AccessAda", "Ada");
    String page = get(door);
    assertTrue(page.contains("id='Strike.followStrike'"));
    assertFalse(page.contains(">Ada</button>"));
    assertTrue(page.contains("id='manualOverride'"));
    post(door, "manualOverride", "dialog.submit", "true", "override.sheet", "true", "override.overrideType.value", "2");
    assertTrue(component(door + "/Strike").getBoolean(BAccessStrike.unlocked));
    String js = post(door, "upLevelDoorCommand");
    assertTrue(js, js.contains("slot:/Services/AccessNetwork%7Cview:?defaultTab=Doors"));
    String doors = get("/ord?station:%7Cslot:/Services/AccessNetwork%7Cview:?defaultTab=Doors");
    // the one tab shown (no style) lists the doors
    assertTrue(doors.matches("(?s).*id='hxTab\\d+'><ul class='devices'>((?!</ul>).)*/Gate' >Gate</a>.*"));
  }

  /** The elevator's Schedule Floors dialog offers the station's schedules and its floors; back to Elevators. */
  @Test
  public void elevatorDialogAndBackToElevators() throws Exception
  {
    add(NET, "manageDevicesCommand", "accessDriver:AccessElevator", "Car");
    add(NET + "/Car", "elevatorManageDevicesCommand", "accessDriver:AccessFloor", "Lobby");
    String js = post(NET + "/Car", "scheduleFloorsCommand");
    assertTrue(js.startsWith("hx.openDialog('Schedule Floors'") && get(NET + "/Car").contains(">Schedule Floors</button>"));
    assertTrue(js.contains("value=\\'slot:/Schedules/OfficeHours\\'"));
    assertTrue(js.contains("/Services/AccessNetwork/Car/Lobby"));
    post(NET + "/Car", "scheduleFloorsCommand", "dialog.submit", "true", "tab.sheet", "true", "tab.Schedule.value", "slot:/Schedules/OfficeHours",
      "tab.Floors.list", "true", "tab.Floors.select." + SlotPath.escape("slot:" + NET + "/Car/Lobby"), "true");
    assertEquals(component("/Schedules/OfficeHours"), scheduleOf(NET + "/Car/Lobby"));
    js = post(NET + "/Car", "upLevelElevatorCommand");
    assertTrue(js, js.contains("view:?defaultTab=Elevators"));
  }

  /** An access point's alarm extension, added on its page, is shown in its grouping's sheet. */
  @Test
  public void booleanPointGroupsItsAlarmExtension() throws Exception
  {
    String m = module("ModulePoint");
    add(m, "accessDeviceManageDevicesCommand", "control:BooleanPoint", "Door Contact");
    String point = m + "/points/Door$20Contact";
    String js = add(point + "?view=entsecHx:HxBooleanPointView", "manageAccessPointCommand", "accessDriver:AccessAlarmSourceExt", "Alarm");
    assertEquals("window.location.reload();", js.trim());
    String page = get(point + "?view=entsecHx:HxBooleanPointView");
    assertTrue(page.contains(">Access Alarm Source Exts</button>"));
    assertTrue(page.contains("id='Alarm.alarmClass'"));
    assertFalse(page.contains("id='booleanManualOverride'"));
    assertFalse(page.contains(">Knobs</button>"));
  }

  /** A point of a plain NRIO module goes up to the module's points or to the module, and gets knobs. */
  @Test
  public void nrioPointGoesToItsModule() throws Exception
  {
    BNrioNetwork net = new BNrioNetwork();
    BNrioDevice io = new BNrioDevice();
    net.add("Io", io);
    component("/Services").add("NrioNetwork", net);
    ((BComponent)io.get(BNrioDevice.points)).add("Di1", new BBooleanPoint());
    String point = "/Services/NrioNetwork/Io/points/Di1";
    String page = get(point);
    assertTrue(page.contains(">Knobs</button>"));
    assertTrue(post(point, "genericLevelCommand").contains("slot:/Services/NrioNetwork/Io/points'"));
    assertTrue(post(point, "moduleHyperlinkCommand").contains("slot:/Services/NrioNetwork/Io'"));
  }

  /** A writable's Active Schedule tab links a schedule to its input, which then drives it. */
  @Test
  public void writableActiveScheduleDrivesIt() throws Exception
  {
    String m = module("ModuleWritable");
    add(m, "accessDeviceManageDevicesCommand", "control:BooleanWritable", "Relay");
    String w = m + "/points/Relay";
    String page = get(w);
    assertTrue(page.contains(">Active Schedule</button>"));
    String box = "activeSchedule.select." + SlotPath.escape("slot:/Schedules/Weekend");
    assertTrue(page.contains("name='" + box + "'"));
    post(w, "save", "prop.sheet", "true", "activeSchedule.links", "true", box, "true");
    BBooleanSchedule weekend = (BBooleanSchedule)component("/Schedules/Weekend");
    weekend.setOut(true);
    assertTrue(((BBooleanWritable)component(w)).getOut());
    weekend.setOut(false);
    assertTrue(get(w).contains("name='" + box + "' checked/>"));
  }

  /** A writable's Links tab links another point's output into its input. */
  @Test
  public void writableLinksTabLinksAnotherPointIn() throws Exception
  {
    component("/Points").add("Fan", new BBooleanWritable());
    component("/Points").add("FanSwitch", new BBooleanWritable());
    String w = "/Points/Fan?view=entsecHx:HxBooleanWritableView";
    String box = "links.select." + SlotPath.escape("slot:/Points/FanSwitch");
    post(w, "save", "prop.sheet", "true", "links.links", "true", box, "true");
    BLink[] links = component("/Points/Fan").getLinks(BBooleanWritable.in16);
    assertEquals(1, links.length);
    assertEquals(component("/Points/FanSwitch"), links[0].getSourceComponent());
    assertTrue(get(w).contains("name='" + box + "' checked/>"));
  }

  /** The burglar panel page keeps save and up, without the device manager. */
  @Test
  public void burglarPanelPageHasNoDeviceManager() throws Exception
  {
    String m = module("ModuleBurglar");
    component(m + "/points").add("Panel", new BBurglarPanel());
    String page = get(m + "/points/Panel");
    assertTrue(page.contains("id='save'"));
    assertTrue(page.contains("id='upLevelCommand'"));
    assertFalse(page.contains("id='manageDevicesCommand'"));
  }

  /** The manual override names the point's states by its facets, and overrides it until auto. */
  @Test
  public void manualOverrideUsesPointFacets() throws Exception
  {
    String m = module("ModuleOverride");
    add(m, "accessDeviceManageDevicesCommand", "control:BooleanWritable", "Lock");
    String w = m + "/points/Lock";
    BBooleanWritable lock = (BBooleanWritable)component(w);
    lock.setFacets(BFacets.make(BFacets.make("trueText", "Unlocked"), BFacets.make("falseText", "Locked")));
    String js = post(w, "booleanManualOverride");
    assertTrue(js.contains(">Unlocked</option>") && js.contains(">Locked</option>"));
    post(w, "booleanManualOverride", "dialog.submit", "true", "override.choice", "active");
    assertTrue(lock.getOut());
    post(w, "booleanManualOverride", "dialog.submit", "true", "override.choice", "auto");
    assertFalse(lock.getOut());
  }

////////////////////////////////////////////////////////////////
// Rules
////////////////////////////////////////////////////////////////

  /** A door's strike and plain exit request register their show/hide rules on their own fields. */
  @Test
  public void doorRulesForStrikeAndExitRequest() throws Exception
  {
    add(NET, "manageDevicesCommand", "accessDriver:AccessDoor", "Rules");
    String door = NET + "/Rules";
    assertFalse(get(door).contains("hxTabOn("));
    add(door, "doorManageDevicesCommand", "accessDriver:AccessStrike", "Strike");
    add(door, "doorManageDevicesCommand", "accessDriver:AccessRex", "Rex");
    String page = get(door);
    assertTrue(page.contains("hxTabOn(\"change\",\"Strike.scheduleOperation.value\",\"Strike.followStrike\",\"hide\",\"3\",true)"));
    assertTrue(page.contains("hxTabOn(\"change\",\"Strike.threatLevelGroup.value\",\"Strike.unlockThreatLevel\",\"show\",\"\",true)"));
    assertTrue(page.contains("hxTabOn(\"change\",\"Rex.unlockOnExitRequest.value\",\"Rex.exitRequestTimeout\",\"hide\",\"true\",true)"));
    assertTrue(page.contains("\"Rex.exitRequestTimeoutAlarmExt.alarmClass\",\"hide\",\"true\""));
    // the rule targets are rows of the page
    assertTrue(page.contains("id='Strike.followStrike'") && page.contains("id='Rex.exitRequestTimeoutAlarmExt.alarmClass'"));
  }

  /** Pasting a cut intrusion reader into a door asks first, and moves it once confirmed. */
  @Test
  public void pasteIntrusionReaderAsksFirst() throws Exception
  {
    add(NET, "manageDevicesCommand", "accessDriver:AccessElevator", "Freight");
    add(NET, "manageDevicesCommand", "accessDriver:AccessDoor", "Dock");
    add(NET + "/Freight", "elevatorManageDevicesCommand", "accessDriver:AccessReader", "Reader");
    component(NET + "/Freight/Reader").setBoolean(BAccessReader.intrusionReader, true, null);
    post(NET + "/Freight", "elevatorManageDevicesCommand", "dialog.submit", "true", "device.action", "cut", "device.device", "Reader");
    String js = post(NET + "/Dock", "doorManageDevicesCommand", "dialog.submit", "true", "device.action", "paste");
    assertTrue(js, js.startsWith("if(confirm('Pasting /Services/AccessNetwork/Freight/Reader"));
    assertNull(component(NET + "/Dock").get("Reader"));
    post(NET + "/Dock", "doorManageDevicesCommand", "dialog.submit", "true", "device.action", "paste", "device.confirmed", "true");
    assertNotNull(component(NET + "/Dock").get("Reader"));
    assertNull(component(NET + "/Freight").get("Reader"));
  }

  /** Schedule Floors links the chosen schedule to the two chosen floors only, readers added after them. */
  @Test
  public void scheduleTwoFloors() throws Exception
  {
    add(NET, "manageDevicesCommand", "accessDriver:AccessElevator", "Tower");
    String e = NET + "/Tower";
    String[] floors = { "F1", "F2", "F3" };
    for (int i = 0; i < floors.length; i++) add(e, "elevatorManageDevicesCommand", "accessDriver:AccessFloor", floors[i]);
    for (int i = 0; i < 2; i++) add(e, "elevatorManageDevicesCommand", "accessDriver:AccessReader", "Reader" + i);
    String sel = "tab.Floors.select." + SlotPath.escape("slot:" + e + "/");
    post(e, "scheduleFloorsCommand", "dialog.submit", "true", "tab.sheet", "true", "tab.Schedule.value", "slot:/Schedules/OfficeHours",
      "tab.Floors.list", "true", sel + "F1", "true", sel + "F3", "true");
    BBooleanSchedule office = (BBooleanSchedule)component("/Schedules/OfficeHours");
    assertEquals(office, scheduleOf(e + "/F1"));
    assertNull(scheduleOf(e + "/F2"));
    assertEquals(office, scheduleOf(e + "/F3"));
    office.setOut(true);
    assertTrue(component(e + "/F3").getBoolean(BAccessFloor.schedule));
    office.setOut(false);
    assertTrue(get(e + "?defaultTab=Floors").contains("name='F1.schedule.link.value' ><option value=''>None</option><option value='slot:/Schedules/OfficeHours' selected>"));
  }

  private static BComponent scheduleOf(String floor)
  {
    BLink[] links = component(floor).getLinks(BAccessFloor.schedule);
    return links.length == 0 ? null : links[0].getSourceComponent();
  }
}
