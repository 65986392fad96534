/*
 * Opens a RecordDialog on the first selected record, titled with that record's display string; the
 * dialog offers only a button that closes it.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;

/** Shows the selected record's summary in a dialog. */
public class SummaryCommand extends SmartCommand
{
  public SummaryCommand(BHxView view) { super(view); }

  @Override
  public String getName(HxOp op) { return "summary"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; }

  /** The record of the first selected row. */
  public BObject getResolvedSubject(HxOp op)
    throws Exception
  {
    Object[] subjects = ((BHxDynamicTableView)getView()).getSubjects(op);
    // An empty selection fails with a readable message instead of an index error, though the
    // single-selection policy normally rules it out.
    if (subjects.length == 0) throw new IllegalStateException("Select a record");
    return (BObject)subjects[0];
  }

  @Override
  public void handle(HxOp op)
    throws Exception
  {
    BObject subject = getResolvedSubject(op);
    // The subject is cast to BIOrionObject for the title, and the same object is what the dialog
    // shows.
    new RecordDialog(((BIOrionObject)subject).toDisplayString(op), this, subject).open(op);
  }
}
