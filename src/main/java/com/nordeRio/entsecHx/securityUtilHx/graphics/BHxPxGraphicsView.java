/*
 * A table view for the web UI that lists Px graphic views from a query and offers commands to
 * create, open, edit, reconfigure and delete them, and to attach or drop navigation hints. Most
 * commands follow one two-request flow: the first request opens a dialog whose body is a field
 * sheet built by getTab, and the submit calls save, which reads the edited component and changes
 * the station tree and the px folder under the station home. Creating a graphic writes a default
 * Px page file and puts a BPxView, wrapped in a plain container component, under the station's
 * Graphics folder. Deletes and nav edits that touch a nav hint make the security service rebuild
 * the default nav.
 */
package com.norderio.entsecHx.securityUtilHx.graphics;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.ConfirmDialog;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;
import javax.baja.util.BTypeSpec;

public class BHxPxGraphicsView extends BHxQueryTableView
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final BHxPxGraphicsView INSTANCE = new BHxPxGraphicsView();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxGraphicsView.class);


  /**
   * Each command is stored in its field and registered as an event so that its requests reach it.
   * These same instances are the ones that getButtonCommands hands to the toolbar.
   */
  public BHxPxGraphicsView()
  {
    registerEvent(addCommand = new AddCommand(this));
    registerEvent(hyperlinkCommand = new HyperlinkCommand(this));
    registerEvent(editGraphic = new EditGraphic(this));
    registerEvent(graphicSettings = new GraphicSettings(this));
    registerEvent(deleteCommand = new DeleteCommand(this));
    registerEvent(removeNav = new RemoveNav(this));
    registerEvent(editNav = new EditNav(this));
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  private static BFacets options = BFacets.make("lexicon", Sys.getModuleForClass(BHxPxGraphicsView.class).getModuleName());
  /**
   * Ordinal 0 is workbench media and ordinal 1 is Hx media. The display tags are looked up in this
   * module's lexicon through the options facets. The add and settings saves map ordinal 0 to
   * workbench:WbPxMedia and every other ordinal to hx:HxPxMedia.
   */
  public static BEnumRange mediaRange = BEnumRange.make(null, new int[]{0, 1}, new String[]{"WorkbenchPxMedia", "HxPxMedia"}, 2, options);
  


  public void write(HxOp op) throws Exception {
    super.write(op);
  }

  public boolean process(HxOp op) throws Exception {
    return super.process(op);
  }
  
  public SmartCommand[] getButtonCommands(HxOp op)
  {
    // Mixes this view's commands with the filter, columns, refresh, report and export commands,
    // which are fields of the base table view.
    return new SmartCommand[] {addCommand, hyperlinkCommand, editGraphic, graphicSettings, editNav, deleteCommand, removeNav, filterCommand, columnsCommand, refreshCommand, reportCommand, exportCommand };

  }

  public BImage getRowIcon(TableCursor cursor, HxOp op) {
    BITable table = cursor.getTable();
    // The icon is taken from the fourth column from the end, so the query must keep the icon in
    // that position. For example, with 7 columns the index is 3. The cell's text is then parsed as
    // an icon ord.
    Column iconColumn = table.getColumns().get(table.getColumns().size() - 4);    
    String icon = cursor.cell(iconColumn).toString();
    return BImage.make(BIcon.make(icon));
  }

  protected SmartCommand addCommand;
  public class AddCommand extends SmartCommand
  {
    /**
     * The dialog is built once per command, with the command's display name as its title.
     * Submitting it calls handle again.
     */
    protected AddDialog dlg = new AddDialog(this, getDisplayName(null));
    
    public AddCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "add";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }

    public void handle(HxOp op) throws Exception
    {
      // On the first request the dialog is not yet submitted, so it is opened and nothing changes.
      // On submit the graphic is saved, and then the table is reloaded if the view is enabled.
      if (!dlg.isSubmit(op))
      {
        dlg.open(op);
        return;
      }
      save(op);
      
      BHxSmartTableView sView = (BHxSmartTableView) getView(); 
      if (sView.isEnabled(op))
      {
        sView.reloadTable(op);
      }
    }
    public BObject save(HxOp op) throws Exception {
      // The saved component holds the submitted values. They are read back by the escaped lexicon
      // text, so that text must resolve to the slot names getTab created.
      BComponent c = (BComponent)getTab(op).save();
      
      String viewName = c.get(SlotPath.escape(lex.getText("viewName"))).toString();
      // The escaped name is used for the slot name and also as the base name of the .px file.
      viewName = SlotPath.escape(viewName);
      String viewIcon = c.get(SlotPath.escape(lex.getText("viewIcon"))).toString();
      BDynamicEnum media = (BDynamicEnum)c.get(SlotPath.escape(lex.getText("targetMedia")));
      BTypeSpec mediaTypeSpec;
      if (media.getOrdinal() == 0)
      {
        mediaTypeSpec = BTypeSpec.make("workbench:WbPxMedia");
      }
      else
      {
        mediaTypeSpec = BTypeSpec.make("hx:HxPxMedia");
      }
      
      byte[] bytes = getDefaultPxPage(mediaTypeSpec);
      
      // The page file is written before any component is added. If the name clashes, the exception
      // leaves the station tree unchanged.
      BOrd pxOrd = addPxPage(viewName, bytes, op);
      
      BPxView view = new BPxView(pxOrd);
      
      view.setIcon(BIcon.make(BOrd.make(viewIcon)));
      view.setMedia(mediaTypeSpec);
      // The Graphics folder is created on the first add, if it is missing.
      if (Sys.getStation().get("Graphics") == null)
      {
        Sys.getStation().add("Graphics", new BFolder());
      }
      BComponent folder = (BComponent) Sys.getStation().get("Graphics");
      // The view goes inside a plain BComponent that has the same name. DeleteCommand depends on
      // this: when a view's parent is exactly a BComponent, it removes the whole container.
      BComponent viewContainer = new BComponent();
      viewContainer.add(viewName, view);
      folder.add(viewName, viewContainer);
      return op.get();
    }
    
    private BOrd addPxPage(String name, byte[] bytes, HxOp op)
      throws Exception
    {
      // Px pages live in the px directory under the station home. mkdirs creates it when it is
      // absent and does nothing otherwise.
      File dir = new File(Sys.getStationHome(), "px");
      dir.mkdirs();
      // An existing page of that name is kept: the graphic is refused before anything is written.
      File file = new File(dir, name + ".px");
      if (file.exists()) throw new IllegalStateException("px/" + name + ".px already exists");
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
      try { out.write(bytes); } finally { out.close(); }

      // The ord is relative to the station home. For example, the name Lobby gives
      // file:^px/Lobby.px.
      return BOrd.make("file:^px/" + name + ".px");
    }



    public boolean process(HxOp op) throws Exception
    {
      // Ignores requests outside this command's scope and lets the base class handle dialog
      // events. Anything left is passed to the field sheet so its editors can serve their own
      // requests.
      if (!matchesScope(op)) return false;
      if (super.process(op)) return true;
      return getTab(op).process();
    }
    
    public Tab getTab(HxOp op)
    {
      
      BComponent c = new BComponent();
      // New graphics default to the name Graphic, the standard view icon and workbench media
      // (ordinal 0).
      c.add(lex.getText("viewName"), BString.make("Graphic"));
      c.add(lex.getText("viewIcon"), BOrd.make("module://icons/x16/views/view.png"));
      c.add(lex.getText("targetMedia"), BDynamicEnum.make(0, mediaRange));
      
      // Scoping the field sheet under the command name keeps its form fields apart from those of
      // the other dialogs on this view.
      HxOp fieldOp = op.make(getName(op), c, null);
      Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);
      return tab;
    }
    
    protected class AddDialog extends DynamicDialog
    {
      AddDialog(Command handler, String title)
      {
        super(title, handler);
      }
      
      protected void writeContent(HxOp op) throws Exception {
        getTab(op).write();
      }
    }
  }
  
  /**
   * Builds the smallest Px document: it declares the chosen media through the spec's string form,
   * imports three modules, and holds an empty white 500 by 400 canvas inside a scroll pane. The
   * bytes are encoded as UTF-8 to match the XML declaration.
   */
  private byte[] getDefaultPxPage(BTypeSpec media)
    throws Exception
  {
    StringBuffer b = new StringBuffer();
    b.append("<?xml version='1.0' encoding='UTF-8'?>\n");
    b.append("<!-- Niagara Presentation XML -->\n");
    b.append("<px version='1.0' media='").append(media).append("'>\n\n");
    b.append("<import>\n");
    b.append("<module name='baja'/>\n");
    b.append("<module name='gx'/>\n");
    b.append("<module name='bajaui'/>\n");
    b.append("</import>\n\n");
    b.append("<content>\n");
    b.append("<ScrollPane>\n");
    b.append("  <CanvasPane name='content' viewSize='500,400' background='white'/>\n");
    b.append("</ScrollPane>\n");
    b.append("</content>\n\n");
    b.append("</px>");
    return b.toString().getBytes("UTF-8");
  }

  protected SmartCommand hyperlinkCommand;
  public class HyperlinkCommand extends SmartCommand
  {
    public HyperlinkCommand(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "viewGraphic";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.singleSelection;
    }

    /**
     * Returns true, while the other commands here keep the inherited answer.
     */
    public boolean readonlyEnablePolicy(HxOp op)
    {
      return true;
    }
    
    public boolean isDefaultAction() {
      return true;
    }
    
    public void handle(HxOp op) throws Exception
    {
 
      // Each selection entry is a slot path that is appended after station:|. Only the first entry
      // is used.
      String[] selectionList = getSelectionList(op);
      
      
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BComplex c = (BComplex) ord.get();
      BComponent parent = c.getParentComponent();
      // The redirect goes to the component that holds the selected view, not to the view itself.
      ord = BOrd.make("station:|" + parent.getSlotPath());
      redirect(op, op.toUri(ord));
    }
  }

  protected SmartCommand editGraphic;
  public class EditGraphic extends SmartCommand
  {
    public EditGraphic(BHxView view)
    {
      super(view);
    }

    public String getName(HxOp op)
    {
      return "editGraphic";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.singleSelection;
    }

    public void handle(HxOp op) throws Exception
    {
      String[] selectionList = getSelectionList(op);
      
      
      BOrd ord = BOrd.make("station:|" + selectionList[0]);
      BComplex c = (BComplex) ord.get();
      BComponent parent = c.getParentComponent();
      // Selects the graphic's editor through a view: path segment named after the view's slot on
      // its container. For example, a view Lobby gives ...|view:Lobby/editor.
      ord = BOrd.make("station:|" + parent.getSlotPath() + "|view:" + c.getName() + "/editor");
      redirect(op, op.toUri(ord));
    }
  }


  protected SmartCommand graphicSettings;
  public class GraphicSettings extends SmartCommand
  {
      protected GraphicSettingsDialog dlg = new GraphicSettingsDialog(this, getDisplayName(null));

      public GraphicSettings(BHxView view)
      {
          super(view);
      }

      public String getName(HxOp op)
      {
          return "graphicSettings";
      }

      public BCommandEnablePolicy getEnablePolicy()
      {
          return BCommandEnablePolicy.singleSelection;
      }

      public void handle(HxOp op) throws Exception
      {
          if (!dlg.isSubmit(op))
          {
              dlg.open(op);
              return;
          }
          save(op);

          BHxSmartTableView sView = (BHxSmartTableView) getView();
          if (sView.isEnabled(op))
          {
              sView.reloadTable(op);
          }
      }

      public BObject save(HxOp op) throws Exception
      {
          String[] selectionList = getSelectionList(op);


          BOrd ord = BOrd.make("station:|" + selectionList[0]);
          // The selection must resolve to a BPxView, or the cast throws.
          BPxView pxView = (BPxView) ord.get();
          BComponent c = (BComponent) getTab(op).save();

          String viewName = c.get(SlotPath.escape(lex.getText("viewName"))).toString();
          viewName = SlotPath.escape(viewName);
          String viewIcon = c.get(SlotPath.escape(lex.getText("viewIcon"))).toString();
          BDynamicEnum media = (BDynamicEnum) c.get(SlotPath.escape(lex.getText("targetMedia")));
          BTypeSpec mediaTypeSpec;
          if (media.getOrdinal() == 0)
          {
              mediaTypeSpec = BTypeSpec.make("workbench:WbPxMedia");
          }
          else
          {
              mediaTypeSpec = BTypeSpec.make("hx:HxPxMedia");
          }
          // A rename happens only when the name changed. The file is moved first, and the move is
          // refused if the target already exists. Then the view's slot is renamed and its file ord
          // is repointed. The container component keeps its name.
          if (!pxView.getName().equals(viewName))
          {
              File dir = new File(Sys.getStationHome(), "px");
              dir.mkdirs();
              File file = new File(dir, pxView.getName() + ".px");
              File newFile = new File(dir, viewName + ".px");
              if (newFile.exists()) throw new IllegalStateException("px/" + viewName + ".px already exists");
              FileUtil.move(file, newFile);
              BOrd newOrd = BOrd.make("file:^px/" + viewName + ".px");
              pxView.getParent().asComponent().rename(pxView.getPropertyInParent(), viewName);
              pxView.setPxFile(newOrd);
          }

          // Media and icon are written only when they differ. The icon is compared through its
          // string form.
          if (!mediaTypeSpec.equals(pxView.getMedia()))
          {
              pxView.setMedia(mediaTypeSpec);
          }

          if (!viewIcon.equals(pxView.getIcon().toString()))
          {
              pxView.setIcon(BIcon.make(viewIcon));
          }
          return op.get();
      }



      public boolean process(HxOp op) throws Exception
      {
          if (!matchesScope(op)) return false;
          if (super.process(op)) return true;
          return getTab(op).process();
      }

      public Tab getTab(HxOp op)
      {
          // Pre-fills the sheet from the selected view. Media shows ordinal 1 only when the spec's
          // string is exactly hx:HxPxMedia; any other spec shows ordinal 0.
          String[] selectionList = getSelectionList(op);


          BOrd ord = BOrd.make("station:|" + selectionList[0]);
          BPxView pxView = (BPxView) ord.get();

          BComponent c = new BComponent();

          String viewName = pxView.getName();
          String viewIcon = pxView.getIcon().toString();
          BDynamicEnum media = BDynamicEnum.make(0, mediaRange);
          BTypeSpec mediaTypeSpec = pxView.getMedia();
          if (mediaTypeSpec.toString().equals("hx:HxPxMedia"))
          {
              media = BDynamicEnum.make(1, mediaRange);
          }
          c.add(lex.getText("viewName"), BString.make(viewName));
          c.add(lex.getText("viewIcon"), BOrd.make(viewIcon));
          c.add(lex.getText("targetMedia"), media);

          HxOp fieldOp = op.make(getName(op), c, null);
          Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);
          return tab;
      }

      protected class GraphicSettingsDialog extends DynamicDialog
      {
          GraphicSettingsDialog(Command handler, String title)
          {
              super(title, handler);
          }

          protected void writeContent(HxOp op) throws Exception
          {
              getTab(op).write();
          }
      }
  }
  
  
  protected SmartCommand deleteCommand;
  public class DeleteCommand extends SmartCommand
  {
    private ConfirmDialog dlg = new ConfirmDialog(getDisplayName(null), this);
    public DeleteCommand(BHxView view)
    {
      super(view);
    }

    public String getName(HxOp op)
    {
      return "delete";
    }

    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.anySelection;
    }

    public void handle(HxOp op) throws Exception
    {
      if (!dlg.isSubmit(op))
      {
        dlg.open(op);
        return;
      }
      String[] selectionList = getSelectionList(op);
      
      boolean rebuildNav = false;
      // Each selected entry is resolved and cast to BPxView.
      for (int i = 0; i < selectionList.length; i++)
      {
        BOrd ord = BOrd.make("station:|" + selectionList[i]);
        BPxView pxView = (BPxView) ord.get();
        BComponent parent = pxView.getParentComponent();
        // Records whether any container held a nav hint. This is checked before the removal below
        // deletes it.
        if (parent.getChildren(BEntsecNav.class).length > 0)
        {
          rebuildNav = true;
        }
        BOrd pxOrd = pxView.getPxFile();
        // Deletes the page file. An UnresolvedException is swallowed, so a view whose file is
        // already gone is still removed.
        try
        {
          BIFile file = (BIFile)pxOrd.get();
          file.delete();
        }
        catch (UnresolvedException e){}
        
        // The type check is exact. A plain container is removed together with its nav hint. Any
        // other parent type, including a folder, loses only the view's slot.
        if(parent.getType().equals(BComponent.TYPE))
        {
          parent.getParent().asComponent().remove(parent.getPropertyInParent());
        }
        else
        {
          parent.remove(pxView.getPropertyInParent());
        }
      }
      // The nav is rebuilt once, after all the deletions, and then the whole view is refreshed.
      // When no hint was involved, only the table is reloaded.
      if (rebuildNav)
      {
        BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        refresh(op);
      }
      else
      {
        BHxSmartTableView sView = (BHxSmartTableView) getView(); 
        if (sView.isEnabled(op))
        {
          sView.reloadTable(op);
        }
      }
      
    }
  }
  

  protected SmartCommand editNav;
  public class EditNav extends SmartCommand
  {
      protected EditNavDialog dlg = new EditNavDialog(this, getDisplayName(null));

      public EditNav(BHxView view)
      {
          super(view);
      }

      public String getName(HxOp op)
      {
          return "editNav";
      }

      public BCommandEnablePolicy getEnablePolicy()
      {
          return BCommandEnablePolicy.singleSelection;
      }

      public void handle(HxOp op) throws Exception
      {
          if (!dlg.isSubmit(op))
          {
              dlg.open(op);
              return;
          }
          save(op);
      }

      public BObject save(HxOp op) throws Exception
      {
          String[] selectionList = getSelectionList(op);


          BOrd ord = BOrd.make("station:|" + selectionList[0]);
          BPxView pxView = (BPxView) ord.get();
          BComponent parent = pxView.getParent().asComponent();
          // Only the first BEntsecNav child of the view's parent is treated as its hint.
          Property p = null;
          BEntsecNav[] navs = parent.getChildren(BEntsecNav.class);
          if (navs.length > 0)
          {
            p = navs[0].getPropertyInParent();
          }
          // When a hint exists, getTab edited that same instance, and set puts it back in its
          // slot.
          BEntsecNav nav = (BEntsecNav)getTab(op).save();
          if (p == null)
          {
            // A null name lets the parent choose a unique slot name. The returned property is kept
            // so the fallback below can remove the hint.
            p = parent.add(null, nav);
          }
          else
          {
            parent.set(p, nav);
          }
          
          // Fallback chain: rebuild the nav. If that fails, reset parentPath to its default and
          // rebuild again. If that also fails, remove the hint, rebuild once more, and show the
          // first exception in an error dialog.
          try
          {
            BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
            service.doRebuildDefaultNav();
            refresh(op);
          }
          catch (Exception e)
          {
            // retry with the default parent path, and drop the nav hint if that fails too
            try
            {
              BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
              nav.setParentPath(BEntsecNav.parentPath.getDefaultValue().toString());
              service.doRebuildDefaultNav();
            }
            catch (Exception ee)
            {
              ee.printStackTrace();
              parent.remove(p);
              BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
              service.doRebuildDefaultNav();
              new ErrorDialog("Error", this, e, "Navigation not able to be rebuilt. Removing nav hint and rebuilding.").open(op);
            }
          }
          return op.get();
      }

      public boolean process(HxOp op) throws Exception
      {
          if (!matchesScope(op)) return false;
          if (super.process(op)) return true;
          return getTab(op).process();
      }

      public Tab getTab(HxOp op)
      {
          String[] selectionList = getSelectionList(op);


          BOrd ord = BOrd.make("station:|" + selectionList[0]);
          BPxView pxView = (BPxView) ord.get();
          BComponent parent = pxView.getParent().asComponent();

          // these slots are hidden in the field sheet
          BEntsecNav nav = new BEntsecNav();
          // The four hidden slots and the icon preset apply only to a new hint. If one already
          // exists, it replaces this one and is edited as it is.
          nav.setFlags(BEntsecNav.isGroup, Flags.HIDDEN);
          nav.setFlags(BEntsecNav.childTypes, Flags.HIDDEN);
          nav.setFlags(BEntsecNav.navView, Flags.HIDDEN);
          nav.setFlags(BEntsecNav.iconOverride, Flags.HIDDEN);
          nav.setIconOverride(pxView.getIcon());
          BEntsecNav[] navs = parent.getChildren(BEntsecNav.class);
          if (navs.length > 0)
          {
            nav = navs[0];
          }

          // The hint itself, not a copy, is the sheet's target.
          HxOp fieldOp = op.make(getName(op), nav, null);
          Tab tab = new Tab(BHxFieldSheet.INSTANCE, fieldOp);
          return tab;
      }

      protected class EditNavDialog extends DynamicDialog
      {
          EditNavDialog(Command handler, String title)
          {
              super(title, handler);
          }

          protected void writeContent(HxOp op) throws Exception
          {
              getTab(op).write();
          }
      }
  }


  protected SmartCommand removeNav;
  public class RemoveNav extends SmartCommand
  {
      protected ConfirmDialog dlg = new ConfirmDialog(getDisplayName(null), this);

      public RemoveNav(BHxView view)
      {
          super(view);
      }

      public String getName(HxOp op)
      {
          return "removeNav";
      }

      public BCommandEnablePolicy getEnablePolicy()
      {
          return BCommandEnablePolicy.anySelection;
      }

      public void handle(HxOp op) throws Exception
      {
          if (!dlg.isSubmit(op))
          {
              dlg.open(op);
              return;
          }
          save(op);
      }

      public BObject save(HxOp op) throws Exception
      {
          String[] selectionList = getSelectionList(op);
          boolean navRemoved = false;
          // Removes the first nav hint from each selected view's parent. Views without a hint are
          // skipped.
          for (int i = 0; i < selectionList.length; i++)
          {
            BOrd ord = BOrd.make("station:|" + selectionList[i]);
            BPxView pxView = (BPxView) ord.get();
            BComponent parent = pxView.getParent().asComponent();
            Property p = null;
            BEntsecNav[] navs = parent.getChildren(BEntsecNav.class);
            if (navs.length > 0)
            {
              p = navs[0].getPropertyInParent();
              parent.remove(p);
              navRemoved = true;
            }
          }
          // The rebuild and refresh run only when at least one hint was removed.
          if (navRemoved)
          {
            BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
            service.doRebuildDefaultNav();
            refresh(op);
          }
          return op.get();
      }

      public boolean process(HxOp op) throws Exception
      {
          if (!matchesScope(op)) return false;
          if (super.process(op)) return true;
          // The confirm dialog has no field sheet, so nothing is passed to a tab.
          return false;
      }
    }
}
