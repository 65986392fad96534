package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIOrionObject;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The page of a record that has no page of its own: the app view's tabs, its join tabs, and a
 * save button. A newly mapped component goes beside the components of its type.
 */
public class BHxOrionObjectView
  extends BHxAppView
{
  public static final BHxOrionObjectView INSTANCE = new BHxOrionObjectView();

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxOrionObjectView.class);

  protected SmartCommand save;

  public BHxOrionObjectView()
  {
    registerEvent(save = new Save(this));
  }

  @Override
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array<SmartCommand> buttons = new Array<SmartCommand>(super.getButtonCommands(op));
    buttons.add(0, save);
    return buttons.trim();
  }

  @Override
  public String getPageTitle(HxOp op) { return ((BIOrionObject)op.get()).toDisplayString(op); }

  @Override
  public Tab[] getFieldEditors(HxOp op)
    throws Exception
  {
    return getDefaultFieldEditors(op);
  }

  /**
   * The parent of the first station component of the mapped type, else the component holding the
   * table of the record's type, else the station.
   */
  @Override
  public BComponent getNewlyMappedParent(HxOp op)
    throws Exception
  {
    TypeInfo[] infos = ((BIOrionObject)op.get()).getOrionType().getTypeInfo().getAgentInfo().getAgentOn();
    for (int i = 0; i < infos.length; i++)
    {
      BComponent c = find(Sys.getStation(), infos[i].getType());
      if (c != null) return (BComponent)c.getParent();
    }
    BComponent table = DynamicTableCommand.find(Sys.getStation(), (BIOrionObject)op.get());
    return table != null ? (BComponent)table.getParent() : Sys.getStation();
  }

  private static BComponent find(BComponent c, Type t)
  {
    BComponent[] kids = c.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
    {
      if (kids[i].getType().is(t)) return kids[i];
      BComponent f = find(kids[i], t);
      if (f != null) return f;
    }
    return null;
  }

  /** Saves the record, its mapped component and its tabs, then shows the page again. */
  public static class Save extends SaveCommand
  {
    public Save(BHxView view) { super(view); }
  }
}
