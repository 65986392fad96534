package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.EntsecReportCommand;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The table of one orion record type, with the record commands: add, summary, delete and the
 * table's own. Subclasses reorder or replace the buttons.
 */
public class BHxAppTableView
  extends BHxDynamicTableView
{
  public static final BHxAppTableView INSTANCE = new BHxAppTableView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAppTableView.class);

  protected SmartCommand add;
  protected SmartCommand rename;
  protected SmartCommand summary;
  protected SmartCommand delete;
  protected SmartCommand columnsCommand;
  protected SmartCommand refresh;
  protected SmartCommand reportCommand;

  public BHxAppTableView()
  {
    registerEvent(add = new AddCommand(this));
    registerEvent(rename = new MappableRenameCommand(this));
    registerEvent(summary = new SummaryCommand(this));
    registerEvent(delete = new DeleteCommand(this));
    registerEvent(refresh = new RefreshCommand(this));
    registerEvent(reportCommand = new SavedReports(this));
  }

  /**
   * add, hyperlink, summary, rename, delete, filter, columns, refresh, report, export. Entries
   * without a command here yet are null and drawn as no button; rename shows only for records
   * mapped to station components.
   */
  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[] { add, hyperlinkCommand, summary, rename, delete, filterCommand,
      columnsCommand, refresh, reportCommand, exportCommand };
  }

  /** Opens the add view on the table. */
  public static class AddCommand extends SmartCommand
  {
    public AddCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "add"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      redirect(op, op.toUri(BOrd.make(op.getOrd().toString() + "|view:" + BHxAddAppView.TYPE)));
    }
  }

  /** Deletes the selected records. */
  public static class DeleteCommand extends SmartCommand
  {
    public DeleteCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "delete"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.anySelection; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      Object[] subjects = ((BHxDynamicTableView)getView()).getSubjects(op);
      OrionSession session = ((BDynamicTable)op.get()).getOrionDatabase().createSession(op);
      try
      {
        for (int i = 0; i < subjects.length; i++) delete((BIOrionObject)subjects[i], session, op);
      }
      finally
      {
        session.close();
      }
      refresh(op);
    }

    /** Deletes one record; subclasses delete its dependents too. */
    protected void delete(BIOrionObject subject, OrionSession session, HxOp op)
      throws Exception
    {
      session.delete(subject);
    }
  }

  /** The report button: saved copies of the table, each with its nav entry. */
  public static class SavedReports extends EntsecReportCommand
  {
    public SavedReports(BHxView view) { super(view); }
  }

  /** Reloads the page. */
  public static class RefreshCommand extends SmartCommand
  {
    public RefreshCommand(BHxView view) { super(view); }

    @Override
    public String getName(HxOp op) { return "refresh"; }

    @Override
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }

    @Override
    public void handle(HxOp op)
      throws Exception
    {
      refresh(op);
    }
  }
}
