/*
 * Extends the snapshot console so its page title says live, and each write schedules a forced
 * update five seconds out, whose update pass reloads the table.
 */
package com.norderio.entsecHx.securityUtilHx.alarm;

import com.norderio.entsecHx.securityUtilHx.alarm.console.BHxSecAlarmConsoleView;
import com.tridium.smartTableHx.SmartCommand;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/** The live alarm console of a console recipient: the snapshot console, reloaded every few seconds. */
public class BLiveSecAlarmConsoleView
  extends BHxSecAlarmConsoleView
{
  public static final BLiveSecAlarmConsoleView INSTANCE = new BLiveSecAlarmConsoleView();

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BLiveSecAlarmConsoleView.class);

  public String getPageTitle(HxOp op)
    throws Exception
  {
    // The lexicon comes from the base console's module in the op's locale, so both words match the
    // ones the base title uses; a title without the snapshot text comes back unchanged.
    Lexicon lex = Lexicon.make(BHxSecAlarmConsoleView.TYPE.getModule().getModuleName(), op);
    return TextUtil.replace(super.getPageTitle(op), lex.getText("snapshot"), lex.getText("live"));
  }

  public void write(HxOp op)
    throws Exception
  {
    super.write(op);
    SmartCommand.forceUpdate(BRelTime.makeSeconds(5), op);
  }

  /** Each update pass reloads the table. */
  public void update(HxOp op)
    throws Exception
  {
    reloadTable(op);
  }
}
