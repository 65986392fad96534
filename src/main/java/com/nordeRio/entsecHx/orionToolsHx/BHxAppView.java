/*
 * Builds the tabbed Hx editor for an Orion record. getTabs returns a single read-only restricted
 * tab when the record's tenant is missing. Otherwise it returns a summary tab (with Orion read
 * permission), a property tab, manager tabs for BIOrdMappable records, and the subclass field
 * editors. For a BIOrdMappable record the property tab edits the mapped BComponent, not the
 * record; getMappedComponent resolves it locally or remotely, or makes an unmounted instance
 * cached per request. save writes the property tab first, then either mounts a newly built
 * component or inserts or updates the record, and finally saves the field-editor and manager tabs
 * in order.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BIMappable;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionTypeId;
import com.tridium.orion.BRef;
import com.tridium.orion.BTypeDependency;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.RenameCommand;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.BHxTabbedView;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.util.ObjectUtil;
import com.norderio.entsec.PermissionsUtil;
import com.norderio.entsec.orionTools.BIBackgroundAssociation;
import com.norderio.entsec.orionTools.BIOrdMappable;
import com.norderio.entsec.orionTools.BMappedExt;
import com.norderio.entsec.orionTools.EntsecTenantUtil;
import com.norderio.entsec.orionTools.RemoteUtil;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.BUuid;
import javax.baja.util.Lexicon;

/*
 * Tabbed view for orion objects.
 * For objects that have a mapping to components, we put the component's property sheet as a tab.
 */

public abstract class BHxAppView
  extends BHxTabbedView
{
//------------------------------------------------------------------------
// Type
//------------------------------------------------------------------------

  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAppView.class);

/**
 * Registered as an event in the constructor and appended after the inherited buttons by
 * getButtonCommands.
 */
protected SmartCommand tableCommand;
  private Lexicon lex;

  public BHxAppView()
  {
    registerEvent(tableCommand = new DynamicTableCommand(this));
    lex = Lexicon.make(BHxAppView.class);
  }

  /**
   * Supplies the subclass tabs; getTabs appends them last, and save saves each of them after the
   * main object has been written.
   */
  public abstract Tab[] getFieldEditors(HxOp op)
    throws Exception;

  @Override
public SmartCommand[] getButtonCommands(HxOp op)
  {
    Array buttons = new Array(super.getButtonCommands(op));
    buttons.add(tableCommand);
    return (SmartCommand[]) buttons.trim();
  }

  @Override
public Tab[] getTabs(HxOp op)
    throws Exception
  {
    Array tabs = new Array(Tab.class);
    BIOrionObject target = (BIOrionObject) op.get();
    // A missing tenant ends tab building early, so no summary, property, manager or field-editor
    // tab is offered.
    if (EntsecTenantUtil.isMissingTenant((BComponent) target, true, op))
    {
      HxOp tabOp = op.make("restricted", op);
      tabOp.setReadonly(true);
      Tab tab = new Tab(BHxMissingTenantView.INSTANCE, lex.getText("restricted.label"), tabOp);
      return new Tab[] { tab };
    }
    if (PermissionsUtil.canReadOrion(op))
    {
      Tab tab = getSummaryTab(op);
      if (tab != null)
        tabs.add(tab);
    }
    // The property tab is added even without Orion read permission; only the summary tab depends
    // on that check.
    tabs.add(getPropertyTab(op));
    if (target instanceof BIOrdMappable)
      tabs.addAll(getManagerTabs(op));
    tabs.addAll(getFieldEditors(op));
    return (Tab[]) tabs.trim();
  }

  @Override
public void writeHeader(HxOp op)
    throws Exception
  {
    super.writeHeader(op);
    BIOrionObject target = (BIOrionObject) op.get();
    // An ord-mappable record whose mapped ord is still BOrd.DEFAULT has no component yet. The
    // header then shows the add tab asking for a name, and getMappedComponent(true) replaces the
    // request-cached instance with a fresh one.
    if ((target instanceof BIOrdMappable) && (((BIOrdMappable) target).getMappedOrd() == BOrd.DEFAULT))
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w("<div ");
      out.attr("class", "setup-tab");
      out.w(">");
      Tab addTab = getAddTab(op);
      addTab.write();
      out.w("</div>");
      getMappedComponent(true, op);
    }
  }

  public Tab[] getManagerTabs(HxOp op)
    throws Exception
  {
    BIOrionObject target = (BIOrionObject) op.get();
    if (target instanceof BIOrdMappable)
    {
      BComponent mapped = getMappedComponent(op);
      if (mapped == null)
        return new Tab[0];
      HxOp propOp = op.make("mappedProp", mapped, null);
      SmartCommand.matchReadonly(propOp, op);
      // Borrows the tabs that HxManageDevicesView builds for the mapped component and drops its
      // PropertyTab, because getPropertyTab already supplies that one.
      BTypeSpec manager = BTypeSpec.make("entsecHx:HxManageDevicesView");
      BHxTabbedView tabbedView = (BHxTabbedView) manager.getInstance();
      Tab[] tabs = tabbedView.getTabs(propOp);
      Array managerTabs = new Array(Tab.class);
      for (int i = 0; i < tabs.length; i++)
        if (!(tabs[i] instanceof BHxTabbedView.PropertyTab))
          managerTabs.add(tabs[i]);
      return (Tab[]) managerTabs.trim();
    }
    else
    {
      return new Tab[0];
    }
  }

  public BComponent getMappedComponent(HxOp op)
  {
    return getMappedComponent(false, op);
  }

  /**
   * Hook that a subclass may override to build the unmounted mapped component; by default it just
   * instantiates the given type.
   */
  public BComponent getNewInstance(BTypeSpec typeSpec, HxOp op)
  {
    return typeSpec.getInstance().asComponent();
  }

  /**
   * Requires a BIOrdMappable target, since the cast throws otherwise. There are three cases: an
   * unmapped ord yields a new unmounted instance, a local station resolves the ord, and any other
   * station is fetched remotely.
   */
  public BComponent getMappedComponent(boolean reset, HxOp op)
  {
    BIOrionObject target = (BIOrionObject) op.get();
    BOrd ord = ((BIOrdMappable) target).getMappedOrd();
    BComponent component;
    if (ord == BOrd.DEFAULT)
    {
      // The instance is kept as a request attribute under an op-scoped key, so it lasts one
      // request and is rebuilt only when reset is true or nothing is cached.
      component = (BComponent) op.getRequest().getAttribute(op.scope("mappedComponent"));
      if ((component != null) && (!reset))
        return component;
      // Scans the types this Orion type is an agent on. Each concrete BComponent type makes a new
      // instance and the last one wins; an abstract one is used only if no concrete one exists.
      // For example, [abstract A, concrete B, concrete C] yields an instance of C.
      TypeInfo[] infos = target.getOrionType().getTypeInfo().getAgentInfo().getAgentOn();
      TypeInfo abstractInfo = null;
      for (int i = 0; i < infos.length; i++)
        if ((infos[i].is(BComponent.TYPE)) && (!infos[i].isAbstract()))
          component = getNewInstance(infos[i].getTypeSpec(), op);
        else if (infos[i].is(BComponent.TYPE))
          abstractInfo = infos[i];
      if (component == null && abstractInfo != null)
        component = getConcreteInstance(abstractInfo.getTypeSpec(), op);
      op.getRequest().setAttribute(op.scope("mappedComponent"), component);
      return component;
    }

    BIOrdMappable mappable = (BIOrdMappable) target;
    // A local ord that no longer resolves returns null; getPropertyTab then falls back to the
    // record's own property tab, and getManagerTabs returns none.
    if (mappable.getStationName().equals(Sys.getStation().getStationName()))
      try
      {
        return (BComponent) ord.get();
      }
      catch (UnresolvedException e)
      {
        return null;
      }
    // A component from another station is leased before it is returned; null passes through
    // unchanged.
    component = HxRemoteUtil.getRemoteComponent(ord, mappable.getStationName(), op);
    if (component != null)
      component.lease();
    return component;
  }

  @Override
public BHxTabbedView.PropertyTab getPropertyTab(HxOp op)
    throws Exception
  {
    BIOrionObject target = (BIOrionObject) op.get();
    if (target instanceof BIOrdMappable)
    {
      BComponent mapped = getMappedComponent(op);
      if (mapped == null)
        return super.getPropertyTab(op);
      HxOp propOp = op.make("mappedProp", mapped, null);
      // A mounted component whose slot in its parent is flagged read-only is edited read-only.
      if ((mapped.isMounted()) && (Flags.isReadonly(mapped.getParent(), mapped.getPropertyInParent())))
        propOp.setReadonly(true);
      SmartCommand.matchReadonly(propOp, op);
      BTypeSpec manager = BTypeSpec.make("entsecHx:HxManageDevicesView");
      BHxTabbedView tabbedView = (BHxTabbedView) manager.getInstance();
      return tabbedView.getPropertyTab(propOp);
    }

    return super.getPropertyTab(op);
  }

  public Tab getSummaryTab(HxOp op)
    throws Exception
  {
    HxOp summaryOp = op.make("sum", op.get(), null);
    SmartCommand.matchReadonly(summaryOp, op);
    return new Tab(BHxOrionSummary.INSTANCE, lex.getText("summary"), summaryOp);
  }

  /**
   * Builds one join tab per Orion type that references the target's type. It returns an empty
   * array without read permission or when no type depends on the target. Background associations
   * and types the user cannot read are skipped.
   */
  public static Tab[] getDefaultFieldEditors(HxOp op)
  {
    Array fieldEditors = new Array(Tab.class);
    if (!PermissionsUtil.canReadOrion(op))
      return (Tab[]) fieldEditors.trim();
    BIOrionObject target = (BIOrionObject) op.get();
    BOrionDatabase db = target.getOrionDatabase();
    BTypeDependency[] refTypes = db.getDependentTypes(target.getOrionType());
    if (refTypes.length == 0)
      return (Tab[]) fieldEditors.trim();
    Lexicon lex = Lexicon.make(target.getClass());
    for (int i = 0; i < refTypes.length; i++)
    {
      BOrionTypeId tabOrionTypeId = null;
      BOrionTypeId joinOrionTypeId = null;
      String navDisplayName = null;
      BOrionTypeId fromId = refTypes[i].getFromTypeId();
      OrionType orionType = db.getType(fromId);
      if ((orionType.is(BIBackgroundAssociation.TYPE)) || (!PermissionsUtil.canReadOrionType(orionType, db, op)))
        continue;
      if (orionType.isAssociation())
      {
        Property fromProp = orionType.getProperty(refTypes[i].getFromProperty());
        Property[] props = orionType.getProperties();
        // For an association, the tab shows the type referenced by its other BRef property; if
        // several exist, the last one wins.
        for (int j = 0; j < props.length; j++)
          if ((!props[j].equals(fromProp)) && (props[j].getType().is(BRef.TYPE)))
          {
            joinOrionTypeId = orionType.getOrionTypeId();
            tabOrionTypeId = ((BRef) props[j].getDefaultValue()).getTargetOrionTypeId();
            if (!tabOrionTypeId.getTypeSpec().getResolvedType().is(BIBackgroundAssociation.TYPE))
            {
              // The label is tried first from the key "target.to.join.to.tab", for example
              // "Person.to.PersonBadge.to.Badge", then from "tab.displayName.plural", defaulting
              // to the type's display name plus "s".
              navDisplayName = lex.get(target.getOrionType().getTypeName() + ".to." + joinOrionTypeId.getTypeName() + ".to." + tabOrionTypeId.getTypeName());
              if (navDisplayName == null)
                navDisplayName = lex.get(tabOrionTypeId.getTypeName() + ".displayName.plural", tabOrionTypeId.getTypeSpec().getResolvedType().getDisplayName(null) + "s");
            }
          }
      }
      else
      {
        tabOrionTypeId = orionType.getOrionTypeId();
      }
      if (tabOrionTypeId != null)
      {
        // The scope joins the tab and join type names, for example "Badge" plus "PersonBadge"
        // gives "BadgePersonBadge", so each join gets distinct request keys.
        String scope = tabOrionTypeId.getTypeName();
        if (joinOrionTypeId != null)
          scope += joinOrionTypeId.getTypeName();
        HxOp tabOp = op.make(scope, tabOrionTypeId, null);
        // For an association, the tab op targets the join type instead of the referenced type,
        // under the same scope.
        if (joinOrionTypeId != null)
          tabOp = op.make(scope, joinOrionTypeId, null);
        if (navDisplayName == null)
          navDisplayName = lex.get(target.getOrionType().getTypeName() + ".to." + tabOrionTypeId.getTypeName());
        if (navDisplayName == null)
          navDisplayName = lex.get(tabOrionTypeId.getTypeName() + ".displayName.plural", tabOrionTypeId.getTypeSpec().getResolvedType().getDisplayName(null) + "s");
        SmartCommand.matchReadonly(tabOp, op);
        tabOp.mergeFacets(BHxSmartTableView.finishLater);
        // A writable tab for a BIMappable record is forced read-only when RemoteUtil reports this
        // station as subordinate.
        if ((target instanceof BIMappable) && (tabOp.canWrite()) && (RemoteUtil.isSubordinate()))
          tabOp.setReadonly(true);
        fieldEditors.add(new Tab(BHxJoinFE.INSTANCE, navDisplayName, tabOp));
      }
    }
    return (Tab[]) fieldEditors.trim();
  }

  /**
   * The default name comes from the last BComponent agent type's display name, or else the record
   * type's display name. It is made unique against the children of the new parent, working in
   * escaped slot names and unescaping the result.
   */
  public Tab getAddTab(HxOp op)
    throws Exception
  {
    BIOrionObject target = (BIOrionObject) op.get();
    final BComponent newParent = getNewlyMappedParent(op);
    String defaultDisplayName = target.getType().getDisplayName(op);
    TypeInfo[] infos = target.getOrionType().getTypeInfo().getAgentInfo().getAgentOn();
    for (int i = 0; i < infos.length; i++)
      if (infos[i].is(BComponent.TYPE))
        defaultDisplayName = infos[i].getDisplayName(op);
    ObjectUtil.NameContainer nameContainer = new ObjectUtil.NameContainer()
    {
      public boolean contains(String name)
      {
        return newParent.get(name) != null;
      }
    };
    String uniqueName = SlotPath.unescape(ObjectUtil.generateUniqueName(SlotPath.escape(defaultDisplayName), nameContainer));
    BComponent component = new BComponent();
    // save reads the chosen name back from this slot, using the same escaped lexicon key.
    component.add(SlotPath.escape(lex.getText("displayName")), BString.make(uniqueName));
    HxOp addOp = op.make("addTab", component, null);
    SmartCommand.matchReadonly(addOp, op);
    return new Tab(BHxFieldSheet.INSTANCE, "addTab", addOp);
  }

  public static final boolean RESET = true;

  @Override
public BObject save(HxOp op)
    throws Exception
  {
    BIOrionObject editObj = (BIOrionObject) op.get();
    BOrionDatabase db = editObj.getOrionDatabase();
    // For a BIOrdMappable record this tab edits the mapped component, so saving it returns that
    // component rather than the record.
    Tab propTab = getPropertyTab(op);
    if ((editObj instanceof BIOrdMappable))
    {
      BComponent saved = null;
      try
      {
        saved = (BComponent) propTab.save();
      }
      catch (Exception e)
      {
        // Marks the failing tab in the page through a scoped label id, then rethrows so nothing
        // else is saved.
        HtmlWriter out = op.getHtmlWriter();
        out.w("tab.exception('" + op.scope("label" + SlotPath.escape(propTab.title)) + "');");
        throw e;
      }
      // An unmounted result means the component was newly built for an unmapped record. It is
      // mounted under getNewlyMappedParent with a BMappedExt holding the record's uuid.
      if (!saved.isMounted())
      {
        Tab addTab = getAddTab(op);
        BComponent addContainer = (BComponent) addTab.save();
        BString addName = (BString) addContainer.get(SlotPath.escape(lex.getText("displayName")));
        BComponent parent = getNewlyMappedParent(op);
        TypeInfo info = null;
        TypeInfo[] infos = editObj.getOrionType().getTypeInfo().getAgentInfo().getAgentOn();
        for (int i = 0; i < infos.length; i++)
          if (infos[i].is(BComponent.TYPE))
            info = infos[i];
        AgentList agentList = Sys.getRegistry().getAgents(info);
        // Picks the default BMappedExt agent registered on the component's type.
        info = agentList.filter(AgentFilter.is(BMappedExt.TYPE)).getDefault().getAgentType();
        BMappedExt mappedExt = (BMappedExt) info.getInstance();
        // The record's first key property is read as its BUuid.
        BUuid uuid = (BUuid) editObj.get(editObj.getOrionType().getKey()[0]);
        mappedExt.setUuid(uuid);
        // The slot name is the extension's type with ":" replaced by "_", for example
        // "entsec:MappedExt" becomes "entsec_MappedExt". The extension is added, or replaces an
        // existing slot of that name.
        String mixInName = TextUtil.replace(info.toString(), ":", "_");
        if (saved.get(mixInName) == null)
          saved.add(mixInName, mappedExt);
        else
          saved.set(mixInName, mappedExt);
        parent.add(SlotPath.escape(addName.toString()), saved, op);
      }
    }
    else
    {
      // A record that is not ord-mappable is written in its own Orion session. checkSave runs
      // before the insert or update, and the session is closed even on failure.
      editObj = (BIOrionObject) propTab.view.save(propTab.op);

      OrionSession session = null;
      try
      {
        session = db.createSession(op);
        checkSave(editObj, session, op);
        if (session.exists(editObj))
          session.update(editObj);
        else
          session.insert(editObj);
      }
      finally
      {
        if (session != null)
        {
          session.close();
          session = null;
        }
      }
    }
    // Field editors are saved before manager tabs, and the first failing tab stops the rest.
    Array tabs = new Array(Tab.class);
    tabs.addAll(getFieldEditors(op));
    if ((editObj instanceof BIOrdMappable))
      tabs.addAll(getManagerTabs(op));
    for (int i = 0; i < tabs.size(); i++)
    {
      Tab tab = (Tab) tabs.get(i);
      try
      {
        tab.view.save(tab.op);
      }
      catch (Exception e)
      {
        HtmlWriter out = op.getHtmlWriter();
        out.w("tab.exception('" + op.scope("label" + SlotPath.escape(tab.title)) + "');");
        throw e;
      }
    }

    return (BObject) editObj;
  }

  /**
   * Hook with no default behaviour; it runs inside the open session before the insert or update,
   * so throwing aborts the write.
   */
  public void checkSave(BIOrionObject editObj, OrionSession session, HxOp op)
    throws Exception
  {
  }

  /**
   * Must be overridden before an unmapped BIOrdMappable record can be shown or saved, since
   * getAddTab and save both call it.
   */
  public BComponent getNewlyMappedParent(HxOp op)
    throws Exception
  {
    throw new IllegalStateException("Must override BHxAppView.getNewlyMappedParent if you are trying to add a mapped BComponent.");
  }

  /**
   * Reached from getMappedComponent only when the agent types include no concrete BComponent but
   * do include an abstract one.
   */
  public BComponent getConcreteInstance(BTypeSpec absractTypeSpec, HxOp op)
  {
    throw new IllegalStateException("Must override BHxAppView.AbstractType if you are trying to mapped an abstract Type.");
  }

  public class Rename extends RenameCommand
  {
    public Rename(BHxView view)
    {
      super(view);
    }

    public BComponent getComponent(HxOp op)
    {
      return BHxAppView.this.getMappedComponent(op);
    }

    public void completeRename(BComponent renamed, HxOp op)
      throws Exception
    {
      String ord = op.getOrd().toString();
      if (ord.indexOf("orion://") > -1)
      {
        refresh(op);
      }
      else
      {
        redirect(op, op.toUri(BOrd.make("station:|" + renamed.getSlotPathOrd())));
      }
    }
  }

  public static BOrionDatabase getOrionDatabase(HxOp op)
  {
    BIOrionObject target = (BIOrionObject) op.get();
    return target.getOrionDatabase();
  }
}
