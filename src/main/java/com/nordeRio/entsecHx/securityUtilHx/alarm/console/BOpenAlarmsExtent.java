/*
 * A query extent whose select answers with the open alarms of a base that is an alarm database.
 */
package com.norderio.entsecHx.securityUtilHx.alarm.console;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.query.BExtent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** The open alarms of the alarm database the query's base resolves to. */
public class BOpenAlarmsExtent
  extends BExtent
{
  public BOpenAlarmsExtent(BTypeSpec spec)
  {
    super(spec);
  }

  public BObject[] select(BObject base, Context cx)
  {
    // Any other base, including null, gives an empty array instead of an error.
    if (!(base instanceof BAlarmDatabase))
      return new BObject[0];
    // Try-with-resources closes the connection once the open alarms are read.
    try (AlarmDbConnection conn = ((BAlarmDatabase)base).getDbConnection(cx))
    {
      return conn.getOpenAlarms();
    }
  }

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BOpenAlarmsExtent.class);
}
