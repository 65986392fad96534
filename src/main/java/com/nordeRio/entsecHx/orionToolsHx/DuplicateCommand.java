/*
 * Handles a table's duplicate button: the first selected record is copied, given a fresh key,
 * inserted through a new session on the table's database, and the view is refreshed.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.util.BUuid;

/**
 * Copies the selected record under a new key: a new id for an id key, the text key with
 * " copy" appended otherwise.
 */
public class DuplicateCommand extends SmartCommand
{
  public DuplicateCommand(BHxView view) { super(view); }

  @Override
  public String getName(HxOp op) { return "duplicate"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    Object[] subjects = ((BHxDynamicTableView)getView()).getSubjects(op);
    // Returns quietly on an empty selection, though the enable policy asks for one row.
    if (subjects.length == 0) return;
    BOrionObject copy = (BOrionObject)((BOrionObject)subjects[0]).newCopy();
    // Only the first key property changes; e.g. the text key "Lobby" becomes "Lobby copy", and
    // duplicating that gives "Lobby copy copy".
    Property key = copy.getOrionType().getKey()[0];
    if (copy.get(key) instanceof BUuid) copy.set(key, BUuid.make());
    else copy.set(key, BString.make(copy.get(key).toString() + " copy"));
    OrionSession session = ((BDynamicTable)op.get()).getOrionDatabase().createSession(op);
    try
    {
      session.insert(copy);
    }
    finally
    {
      // The session closes even if the insert throws; the exception then propagates and refresh is
      // not reached.
      session.close();
    }
    refresh(op);
  }
}
