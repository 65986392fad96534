package com.norderio.entsecHx.securityUtilHx.manager;

import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.SaveCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.securityUtilHx.UpLevelCommand;

import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentList;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

/**
 * The page of one component and its devices: a tab of its own properties, then its child
 * components. A type shown by getGroupingView gets one tab of sheets, a type with a page of its
 * own one tab of links (getHyperlinkView), after any other child's own sheet tab, scoped by its
 * name. Commands: save, manage devices (add, delete, cut, paste) and up a level.
 */
public class BHxManageDevicesView
  extends BHxTabbedView
{
  public static final BHxManageDevicesView INSTANCE = new BHxManageDevicesView();

  public BHxManageDevicesView()
  {
    registerEvent(save = new Save(this));
    registerEvent(manageDevices = new ManageDevicesCommand(this));
    registerEvent(upLevel = new UpLevelCommand(this));
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxManageDevicesView.class);

  protected SmartCommand save;
  protected SmartCommand manageDevices;
  protected SmartCommand upLevel;
  protected Lexicon lex = Lexicon.make(BHxManageDevicesView.class);

  public Lexicon getLexicon() { return lex; }

////////////////////////////////////////////////////////////////
// Hooks
////////////////////////////////////////////////////////////////

  @Override
  public SmartCommand[] getButtonCommands(HxOp op) { return new SmartCommand[] { save, manageDevices, upLevel }; }

  /** The component whose children are the devices. */
  public BComponent getContainer(OrdTarget target) { return target.getComponent(); }

  /**
   * The device types that may be added: the known types made for this container, that is, that
   * take it as their parent and not just any component, and that it takes as a child.
   */
  public String[] getDevices(HxOp op)
  {
    BComponent container = getContainer(op);
    BComponent any = new BComponent();
    Array<String> specs = new Array<String>(String.class);
    TypeInfo[] types = Sys.getRegistry().getConcreteTypes(BComponent.TYPE.getTypeInfo());
    for (int i = 0; i < types.length; i++)
    {
      try
      {
        BComponent c = (BComponent)types[i].getInstance();
        if (c.isParentLegal(container) && !c.isParentLegal(any) && container.isChildLegal(c))
          specs.add(types[i].getType().toString());
      }
      catch (RuntimeException e)
      {
        // a type that cannot be made here is not offered
      }
    }
    return specs.trim();
  }

  /** The properties of the property tab: the target's shown values other than components. */
  public String[] getProperties(HxOp op)
  {
    BComponent c = op.getComponent();
    Array<String> names = new Array<String>(String.class);
    Property[] props = c.getPropertiesArray();
    for (int i = 0; i < props.length; i++)
      if (!Flags.isHidden(c, props[i]) && !(c.get(props[i]) instanceof BComponent))
        names.add(props[i].getName());
    return names.trim();
  }

  /** The label of the new device's name. */
  public String getAddTabName(HxOp op) { return lex.getText("deviceName"); }

  public String getViewPageTitle(HxOp op) { return op.getComponent().getDisplayName(op); }

  @Override
  public String getPageTitle(HxOp op) throws Exception { return getViewPageTitle(op); }

  /** Shows the children of the type as sheets when there are several and it has no page. */
  public BHxManageDeviceGrouping getGroupingView(BTypeSpec spec, HxOp op) throws Exception
  {
    if (hasPage(spec.getResolvedType())) return null;
    return count(getContainer(op), spec.getResolvedType()) > 1 ? BHxManageDeviceGrouping.INSTANCE : null;
  }

  /** Links to the children of the type when it has a page of its own. */
  public BHxManageDeviceHyperlinks getHyperlinkView(BTypeSpec spec, HxOp op) throws Exception
  {
    return hasPage(spec.getResolvedType()) ? BHxManageDeviceHyperlinks.INSTANCE : null;
  }

////////////////////////////////////////////////////////////////
// Tabs
////////////////////////////////////////////////////////////////

  @Override
  public PropertyTab getPropertyTab(HxOp op) throws Exception
  {
    PropertyTab tab = super.getPropertyTab(op);
    tab.op.mergeFacets(BHxFieldSheet.getFieldsProvidedFacets(getProperties(op)));
    return tab;
  }

  @Override
  public Tab[] getTabs(HxOp op) throws Exception
  {
    Array<Tab> tabs = new Array<Tab>(Tab.class);
    tabs.add(getPropertyTab(op));
    BComponent container = getContainer(op);
    BComponent[] kids = container.getChildren(BComponent.class);
    Array<Tab> typeTabs = new Array<Tab>(Tab.class);
    List<Type> done = new ArrayList<>();
    for (int i = 0; i < kids.length; i++)
    {
      Type t = kids[i].getType();
      if (done.contains(t)) continue;
      BTypeSpec spec = t.getTypeSpec();
      BHxView view = getGroupingView(spec, op);
      if (view == null) view = getHyperlinkView(spec, op);
      if (view != null)
      {
        done.add(t);
        HxOp typeOp = op.make(null, container, BFacets.make(TYPE_SPEC, spec.toString()));
        typeTabs.add(new Tab(view, HxTabUtil.getPluralDisplayName(t, op), typeOp, op));
      }
      else
        tabs.add(new Tab(BHxFieldSheet.INSTANCE, kids[i].getDisplayName(op), op.make(kids[i].getName(), kids[i], null), op));
    }
    // the children's own tabs first, then those of the types
    tabs.addAll(typeTabs.trim());
    return tabs.trim();
  }

  /** True when a manager page is declared on the type. */
  static boolean hasPage(Type t)
  {
    AgentList agents = Sys.getRegistry().getAgents(t.getTypeInfo());
    for (int i = 0; i < agents.size(); i++)
      if (agents.get(i).getAgentType().is(TYPE)) return true;
    return false;
  }

  /** The children of the container of exactly the type. */
  static BComponent[] children(BComponent container, Type t)
  {
    Array<BComponent> list = new Array<BComponent>(BComponent.class);
    BComponent[] kids = container.getChildren(BComponent.class);
    for (int i = 0; i < kids.length; i++)
      if (kids[i].getType() == t) list.add(kids[i]);
    return list.trim();
  }

  private static int count(BComponent container, Type t) { return children(container, t).length; }

  /** The op facet that names the type of a grouping or hyperlinks tab. */
  static final String TYPE_SPEC = "typeSpec";

  /** Saves the page's tabs and reloads it. */
  public static class Save extends SaveCommand
  {
    public Save(BHxView view) { super(view); }

    @Override
    public String getDisplayName(HxOp op) { return lex.getText("save"); }
  }
}
