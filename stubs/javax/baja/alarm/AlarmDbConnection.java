/* Stand-in for the framework host. */
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BAbsTime;
import javax.baja.util.BUuid;

/** A connection to the alarm database: records are stored as copies, keyed by uuid. */
public class AlarmDbConnection implements AutoCloseable
{
  AlarmDbConnection(BAlarmDatabase db) { this.db = db; }

  /** Stores a new record, giving it a uuid and a time when it has none. */
  public void append(BAlarmRecord record)
  {
    if (record.getUuid().equals(BUuid.DEFAULT)) record.setUuid(BUuid.make());
    if (record.getTimestamp().isNull()) record.setTimestamp(BAbsTime.now());
    db.put(record);
  }

  /** Replaces the stored record of the same uuid. */
  public void update(BAlarmRecord record) throws AlarmException
  {
    if (db.get(record.getUuid()) == null) throw new AlarmException("No alarm " + record.getUuid());
    record.setLastUpdate(BAbsTime.now());
    db.put(record);
  }

  /** Copies of the open records, oldest first. */
  public BAlarmRecord[] getOpenAlarms()
  {
    List<BAlarmRecord> list = new ArrayList<>();
    for (BAlarmRecord r : db.all())
      if (r.isOpen()) list.add(r);
    return list.toArray(new BAlarmRecord[0]);
  }

  /** Copies of all records, oldest first. */
  public BAlarmRecord[] getAllAlarms() { return db.all().toArray(new BAlarmRecord[0]); }

  /** Nothing to release in memory. */
  public void close() {}

  private final BAlarmDatabase db;
}
