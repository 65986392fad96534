/* Stand-in for the framework host. */
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.baja.collection.BListTable;
import javax.baja.naming.BOrdList;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

/**
 * The in-memory alarm database of the alarm service; the ord "alarm:" resolves to it, and
 * "alarm:|bql:select * from openAlarms [where field = Type 'value']" to a table of its records.
 */
public class BAlarmDatabase extends BObject
{
  public AlarmDbConnection getDbConnection(Context cx) { return new AlarmDbConnection(this); }

  synchronized void put(BAlarmRecord r) { records.put(r.getUuid(), (BAlarmRecord) r.newCopy()); }

  synchronized BAlarmRecord get(BUuid uuid)
  {
    BAlarmRecord r = records.get(uuid);
    return r == null ? null : (BAlarmRecord) r.newCopy();
  }

  synchronized List<BAlarmRecord> all()
  {
    List<BAlarmRecord> list = new ArrayList<>();
    for (BAlarmRecord r : records.values()) list.add((BAlarmRecord) r.newCopy());
    return list;
  }

  /** The records a select names: all or the open ones, where one field equals a literal. */
  BListTable select(String bql, Context cx)
  {
    Matcher m = BQL.matcher(bql.trim());
    // Any query outside the one select shape of BQL below throws here, whereas Niagara's BQL also
    // takes projections, several conditions and other literal types.
    if (!m.matches()) throw new UnresolvedException("Unsupported bql: " + bql);
    AlarmDbConnection c = getDbConnection(cx);
    BAlarmRecord[] rows = m.group(1).equals("openAlarms") ? c.getOpenAlarms() : c.getAllAlarms();
    List<BObject> list = new ArrayList<>();
    for (BAlarmRecord r : rows)
      if (m.group(2) == null || r.get(m.group(2)).equals(literal(m.group(3), SlotPath.unescape(m.group(4)))))
        list.add(r);
    return new BListTable(list.toArray(new BObject[0]), BListTable.columns(BAlarmRecord.TYPE), cx);
  }

  private static BObject literal(String type, String text)
  {
    switch (type)
    {
      case "OrdList": return BOrdList.make(text);
      case "Uuid": return BUuid.make(text);
      default: throw new UnresolvedException("Unsupported bql literal type " + type);
    }
  }

  private static final Pattern BQL = Pattern.compile("select \\* from (openAlarms|alarms)(?: where (\\w+) = (\\w+) '(.*)')?");

  static
  {
    javax.baja.naming.BOrd.registerScheme("alarm", (base, body, cx) ->
      ((BAlarmService) Sys.getService(BAlarmService.TYPE)).getAlarmDb());
    javax.baja.naming.BOrd.registerScheme("bql", (base, body, cx) -> {
      // This stub runs bql only on the alarm database, unlike Niagara, where bql also queries
      // other bases such as the station's components.
      if (!(base.get() instanceof BAlarmDatabase)) throw new UnresolvedException("bql runs on the alarm database here");
      return ((BAlarmDatabase) base.get()).select(body, cx);
    });
  }

  private final Map<BUuid, BAlarmRecord> records = new LinkedHashMap<>();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmDatabase.class);
}
