package com.norderio.entsecHx.orionToolsHx;

import com.tridium.smartTableHx.RenameCommand;
import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;
import com.tridium.orion.priv.dt.BDynamicTable;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/**
 * Renames the station component that the selected record maps to, on this station or another;
 * shown only on tables of mapped records.
 */
public class MappableRenameCommand extends RenameCommand
{
  public MappableRenameCommand(BHxView view) { super(view); }

  @Override
  public boolean isVisible(HxOp op)
  {
    BDynamicTable dt = (BDynamicTable)op.get();
    return dt.getOrionDatabase().getType(dt.getRowType()).is(BIOrdMappable.TYPE);
  }

  /** The mapped component of the selected record, or null when it has none. */
  @Override
  public BComponent getComponent(HxOp op)
  {
    Object[] subjects = ((BHxDynamicTableView)getView()).getSubjects(op);
    if (subjects.length == 0 || !(subjects[0] instanceof BIOrdMappable)) return null;
    BIOrdMappable record = (BIOrdMappable)subjects[0];
    BOrd ord = record.getMappedOrd();
    if (ord.isNull()) return null;
    if (!record.getStationName().equals(Sys.getStation().getStationName()))
      return HxRemoteUtil.getRemoteComponent(ord, record.getStationName(), op);
    try
    {
      return (BComponent)ord.get();
    }
    catch (UnresolvedException e)
    {
      return null;
    }
  }
}
