/* Stand-in for the framework host. */
package javax.baja.alarm;

import javax.baja.naming.BOrdList;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIService;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The alarm service: its alarm classes and recipients are children; it stores each routed
 * alarm in its database and hands it to the record's alarm class.
 */
public class BAlarmService extends BComponent implements BIService
{
  public static final Property masterAlarmInstructions = newProperty(0, BAlarmInstructions.DEFAULT, null);
  public static final Action auditForceClear = newAction(0, new BAlarmRecord(), null);

  public BAlarmInstructions getMasterAlarmInstructions() { return (BAlarmInstructions) get(masterAlarmInstructions); }

  public BAlarmDatabase getAlarmDb() { return db; }

  /** The alarm class of the name among the service's descendants, or null. */
  public BAlarmClass lookupAlarmClass(String name)
  {
    return name == null ? null : find(this, name);
  }

  private static BAlarmClass find(BComponent c, String name)
  {
    for (BComponent kid : c.getChildren(BComponent.class))
    {
      if (kid instanceof BAlarmClass && kid.getName().equals(name)) return (BAlarmClass) kid;
      BAlarmClass found = find(kid, name);
      if (found != null) return found;
    }
    return null;
  }

  /**
   * A source's transition into the state: a new record, or the update of the source's open
   * record when it returns to normal. The record is stored, then routed by its class.
   */
  public BAlarmRecord routeAlarm(BOrdList source, String alarmClass, BSourceState state, BFacets data)
  {
    BAlarmClass ac = lookupAlarmClass(alarmClass);
    AlarmDbConnection c = db.getDbConnection(null);
    BAlarmRecord record = null;
    if (state == BSourceState.normal)
      for (BAlarmRecord r : c.getOpenAlarms())
        if (r.getSource().equals(source) && !r.isNormal()) record = r;
    if (record == null)
    {
      if (state == BSourceState.normal) return null;
      record = new BAlarmRecord();
      record.setSource(source);
      record.setAlarmClass(alarmClass);
      record.setAckRequired(ac == null || ac.getAckRequired());
      if (data != null) record.setAlarmData(data);
      c.append(record);
    }
    else record.setNormalTime(BAbsTime.now());
    record.setSourceState(state);
    record.setAlarmTransition(state);
    if (ac != null) record.setPriority(ac.getPriority().get(state));
    try
    {
      c.update(record);
    }
    catch (AlarmException e)
    {
      throw new IllegalStateException(e);
    }
    if (ac != null) ac.routeAlarm(record);
    return record;
  }

  /** Records in the log that a user cleared the alarm by force. */
  public void doAuditForceClear(BAlarmRecord record)
  {
    audit.add(BAbsTime.now() + " " + record.getUser() + " force cleared " + record.getUuid() + " " + record.getSource());
  }

  /** The audit entries written so far. */
  public java.util.List<String> getAudit() { return audit; }

  private final java.util.List<String> audit = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final BAlarmDatabase db = new BAlarmDatabase();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);
}
