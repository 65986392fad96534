package com.norderio.entsecHx;

import com.tridium.alarm.BConsoleRecipient;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

/**
 * This is a temporary class used to hold on to open consoles until they
 * are no longer useful.
 */
public class SessionAlarmStatus
{
 /**
   * Construct a SessionAlarmStatus object
   */
  public SessionAlarmStatus()
  {
  }
  
 /**
   * Add a console and cache the alarm classes it is subscribed to
   */
  public void addConsole(BConsoleRecipient console, Context cx)
  {
    // The alarm classes are looked up once, here. Later changes to the console's subscriptions are
    // not seen until it is added again.
    consoleList.add(new ConsoleRecord(console, loadConsole(console, cx)));
  }
 
 /**
   * Return the number of open consoles currently held by this object
   */
  public int getConsoleCount()
  {
    return consoleList.size();
  }
  
 /**
   * Verify all the Consoles held by this object and remove the ones 
   * that are unmounted
   */
  public void validateConsoles()
  {  
    // Walks backwards so removing an entry does not shift the entries still to be visited.
    for (int i=consoleList.size()-1; i>=0; i--)
    {
      ConsoleRecord record = (ConsoleRecord)consoleList.get(i);
      if (!record.console.isMounted())
        consoleList.remove(record);
    }
  }
  
 /**
   * Return the ord to the console at the passed in consoleIndex
   */
  public BOrd getConsoleOrd(int consoleIndex)
  {
    // Indices follow the order in consoleList. After validateConsoles removes entries, an index
    // taken earlier may point at a different console.
    return ((ConsoleRecord)consoleList.get(consoleIndex)).getConsoleOrd();
  }
 /**
   * Return the BIcon representing the current status of the consoles
   * subscription to AlarmClass(es)
   */
  public BIcon getStatusIcon(int consoleIndex)
  {
    return ((ConsoleRecord)consoleList.get(consoleIndex)).getStatusIcon();
  }
  
 /**
   * Return the alarm classes the console is subscribed to that
   * can be found in the alarm service
   */
  private BAlarmClass[] loadConsole(BConsoleRecipient console, Context cx)
  {
    BAlarmService alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);  
    String[] classNames = console.getSubscribedAlarmClasses();
    Array alarmClasses = new Array(BAlarmClass.class, classNames.length);
    for (int i=0; i<classNames.length; i++)
    {
      BAlarmClass ac = alarmService.lookupAlarmClass(classNames[i]);
      if (ac != null)
        alarmClasses.add(ac);
    }
    // Names the alarm service cannot resolve are dropped, so the result can be shorter than the
    // subscribed list, or empty.
    return (BAlarmClass[])alarmClasses.trim();  
  }
  
 /**
   * A ConsoleRecord is just a convenience cache to speed up
   * some often used methods.  One of these will be created for
   * each Console
   */
  private class ConsoleRecord 
  {
    public ConsoleRecord(BConsoleRecipient console, BAlarmClass[] classes)
    {
      this.console = console;
      this.classes = classes;
    }
    
   /** 
     * Return an ord to the slot of the console passed to the constructor
     */
    public BOrd getConsoleOrd()
    {
      // The "station:|" prefix makes the slot path resolvable as a station ord.
      return BOrd.make("station:|"+console.getSlotPathOrd());
    }
    
   /**
     * Return status icon based on state of subscribed classes
     */
    public BIcon getStatusIcon()
    {
      int openCount = 0;
      int alarmCount = 0;
      int unackedCount = 0;
      for (int i=0; i<classes.length; i++)
      {
        openCount+=classes[i].getOpenAlarmCount();
        alarmCount+=classes[i].getInAlarmCount();
        unackedCount+=classes[i].getUnackedAlarmCount();
      }
      
      // All three counts zero gives clear. In alarm and unacked gives red. In alarm with
      // everything acked gives amber. Not in alarm but unacked gives green. Example: open=2, in
      // alarm=0, unacked=0 matches none of these branches and falls through to clear.
      if ((openCount==0) && (alarmCount==0) && (unackedCount==0))
        return clearIcon;
      else if ((alarmCount!=0) && (unackedCount!=0))
        return alarmIcon;
      else if ((alarmCount!=0) && (unackedCount==0))
        return amberIcon;
      else if ((alarmCount==0) && (unackedCount!=0))
        return okIcon;
      return clearIcon;
    }
    
    public final BConsoleRecipient console;
    public final BAlarmClass[] classes;
  }
  
  private Array consoleList = new Array(ConsoleRecord.class, 3);

  public static final BIcon okIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmGreen.png");
  public static final BIcon alarmIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmRed.png");
  public static final BIcon amberIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarm.png");
  public static final BIcon clearIcon = BIcon.make("module://alarm/com/tridium/alarm/icons/alarmWhite.png");
}
