/*
 * Table view of Niagara integration IDs with a fixed toolbar and a batch edit command limited to
 * the tenant field. getButtonCommands builds its list directly instead of extending the parent's,
 * so the batch command appears last, after the inherited commands it names.
 */
package com.norderio.entsecHx.access;

import com.tridium.orion.BOrionObject;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.access.orion.BNiagaraIntegrationID;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;
import com.norderio.entsecHx.orionToolsHx.OrionBatchEditCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHxNiagaraIntegrationIDsView shows Niagara integration IDs in the
 * HX table framework.
 */
public class BHxNiagaraIntegrationIDsView extends BHxAppTableView
{
////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  public static final BHxNiagaraIntegrationIDsView INSTANCE = new BHxNiagaraIntegrationIDsView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxNiagaraIntegrationIDsView.class);

  SmartCommand matchCommand;
  SmartCommand batchCommand;

  public BHxNiagaraIntegrationIDsView()
  {
    registerEvent(batchCommand = new IntegrationBatchEditCommand(this));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Commands not named here are not shown, whatever the parent offers.
    return new SmartCommand[]{add, hyperlinkCommand, summary, delete, filterCommand,
      columnsCommand, refresh, reportCommand, exportCommand, batchCommand};
  }

  public class IntegrationBatchEditCommand extends OrionBatchEditCommand
  {
    /**
     * Constructor
     *
     * @param view view.
     */
    public IntegrationBatchEditCommand(BHxView view)
    {
      super(view);
    }

    /**
     * The cast requires the parent's batch template to be a BNiagaraIntegrationID and throws
     * ClassCastException otherwise.
     */
    public BOrionObject getBatchTemplate(HxOp op)
    {
      return (BNiagaraIntegrationID) super.getBatchTemplate(op);
    }

    /**
     * Batch edit exposes only the tenant column.
     */
    public String[] getProperties(BComponent o, HxOp op)
    {
      Array properties = new Array(String.class);
      properties.addAll(new String[]{"tenant"});
      return (String[]) properties.trim();
    }
  }
}
