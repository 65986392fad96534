/*
 * A query table view of the station's alarm source extensions; getQuery builds the query and
 * getButtonCommands sets the toolbar.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;
import com.tridium.smartTableHx.SmartCommand;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/** The table of the station's alarm source extensions, with their alarm class and instructions. */
public class BHxAlarmExtManager
  extends BHxQueryTableView
{
  public static final BHxAlarmExtManager INSTANCE = new BHxAlarmExtManager();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHxAlarmExtManager.class);

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { hyperlinkCommand, filterCommand, columnsCommand, refreshCommand, reportCommand, exportCommand };
  }

  /** The alarm source extensions under the target. */
  public BQuery getQuery(HxOp op)
  {
    // The query starts from the alarm:AlarmSourceExt type, with the station root as its base and
    // three columns: the parent's name, the alarm class and the instructions.
    BQuery query = QueryUtil.makeQuery(BTypeSpec.make("alarm:AlarmSourceExt"));
    query.add("base", BOrd.make("station:|slot:/"));
    query.select(new String[] { "parent.name", "alarmClass", "alarmInstructions" });
    // The built query goes through QueryUtil.getWorkingCopy with the view's base and the op, and
    // that result, not the query built here, is what the table runs.
    return QueryUtil.getWorkingCopy(query, getBase(op), op);
  }

  protected SmartCommand editInstructions;
}
