/*
 * Answers the table button on a record's page. find walks the station's component tree depth first
 * for the first dynamic table whose row type id equals the record's Orion type id, and handle
 * redirects the browser to that table's slot path or throws when none exists.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;

/** Leaves a record's page for the station's table of records of its type. */
public class DynamicTableCommand extends SmartCommand
{
  public DynamicTableCommand(BHxView view) { super(view); }

  @Override
  public String getName(HxOp op) { return "table"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    BDynamicTable table = find(Sys.getStation(), (BIOrionObject)op.get());
    // The message names the record's type by its display name for the viewing user.
    if (table == null) throw new IllegalStateException("No table of " + ((BIOrionObject)op.get()).getOrionType().getDisplayName(op));
    redirect(op, BOrd.make("station:|" + table.getSlotPath()));
  }

  /** The first table (not a report) whose rows are of the record's type. */
  static BDynamicTable find(BComponent c, BIOrionObject record)
  {
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      // The exact class test skips subclasses of BDynamicTable, which keeps reports out; a child
      // is tested before its own subtree is searched.
      if (kids[i].getClass() == BDynamicTable.class && ((BDynamicTable)kids[i]).getRowType().equals(record.getOrionType().getOrionTypeId()))
        return (BDynamicTable)kids[i];
      // A child's whole subtree is searched before its next sibling, so the first match in
      // depth-first order wins.
      BDynamicTable t = find(kids[i], record);
      if (t != null) return t;
    }
    return null;
  }
}
