package com.norderio.entsecHx.orionToolsHx;

import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.norderio.entsecHx.BHxAccessProfile;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.sys.BIcon;

/**
 * The header's tenant filter: its icon shows whether a filter is set; a click opens the
 * session's filter in a dialog, and its submit saves it and reloads the page.
 */
public class TenantFilterCommand extends SmartCommand
{
  public TenantFilterCommand(BHxView view)
  {
    super(view);
  }

  public String getName(HxOp op) { return "tenantFilter"; }

  public String getDisplayName(HxOp op) { return lex.getText("tenantFilter"); }

  public BImage getIcon(HxOp op)
  {
    BRefList tenants = BTenantFilterOptions.getOptions(op).getTenants();
    boolean active = tenants != null && tenants.isBound();
    return BImage.make(BIcon.make(lex.getText(active ? "tenantFilter.icon.active" : "tenantFilter.icon")));
  }

  public void handle(HxOp op) throws Exception
  {
    final Tab tab = ((BHxAccessProfile)op.getProfile()).getTenantFilterTab(op);
    Dialog dlg = new Dialog(getDisplayName(op), this)
    {
      protected void writeContent(HxOp op) throws Exception { tab.write(); }
    };
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
    tab.save();
    refresh(op);
  }

  /** Gives the filter editor's own events a turn. */
  public boolean process(HxOp op) throws Exception
  {
    if (!(op.getProfile() instanceof BHxAccessProfile)) return false;
    return ((BHxAccessProfile)op.getProfile()).getTenantFilterTab(op).process();
  }
}
