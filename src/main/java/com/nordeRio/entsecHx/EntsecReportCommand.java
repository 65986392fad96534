package com.norderio.entsecHx;

import com.tridium.hx.ErrorDialog;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.nav.BEntsecNav;
import com.norderio.entsecHx.orionToolsHx.ReportCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.util.BFormat;
import javax.baja.util.Lexicon;

/**
 * EntsecReportCommand overrides ReportCommand in order to add ability to
 * associate with navigation groups.
 *
 */
public abstract class EntsecReportCommand
  extends ReportCommand
{

  public EntsecReportCommand(BHxView view) { super(view); }
  
   //////////////////////////////////////////////////////////////////////////
  // ReportCommand abstract methods
  //////////////////////////////////////////////////////////////////////////

  /** Get the Tab for editing the specified report. */
  public Tab getReportTab(String reportName, HxOp op)
  {
    // Holds the four editable fields of the report sheet. It is not added to any container.
    BComponent c = new BComponent();

    BString name = BString.DEFAULT;
    BString nav = BString.DEFAULT;
    BIcon icon = BIcon.DEFAULT;
    BInteger index = BInteger.DEFAULT;

    // A null name gives the blank defaults used when adding a report.
    if (reportName != null)
    {
      name = BString.make(SlotPath.unescape(reportName));
      BComponent container = getContainer(op);
      BComponent report = (BComponent)container.get(reportName);
      
      // navigation group assoc
      BEntsecNav[] entsecNav = report.getChildren(BEntsecNav.class);
      
      // Only the first BEntsecNav child is shown. Without one, the nav path stays empty.
      if(entsecNav.length > 0){
        nav=BString.make(entsecNav[0].getParentPath());
        icon=entsecNav[0].getIconOverride();
        index=BInteger.make(entsecNav[0].getIndex());
      }
      
    }
    
    // make a new component with four properties:
    // name, navigation path, icon and index
    
    c.add(NAME, name);
    // The nav path uses the group chooser editor and may be left empty.
    c.add(NAV,nav,0,BFacets.make("fieldEditor",BString.make("entsec:EntsecGroupChooserFE"),"allowNull",BBoolean.TRUE),null);
    c.add(ICON,icon);
    c.add(INDEX,index);
    return new Tab(BHxFieldSheet.INSTANCE, op.make("fields", c, null));
  }

  //////////////////////////////////////////////////////////////////////////
  // Command handlers
  //////////////////////////////////////////////////////////////////////////

  /** 
   * Override handleAdd() to create an entsec nav object
   * if a navigation path has been given.
   */
  public String handleAdd(HxOp op) throws Exception
  {
    BComponent container = this.getContainer(op);
    // Reads the submitted values through a blank sheet, not through an existing report.
    BComponent save = (BComponent)this.getReportTab(null, op).save();

    // add, redirect to report
    String addName = save.get(NAME).toString();
    
    // Names are compared unescaped, so an escaped spelling of the main report's name is also
    // rejected.
    if(SlotPath.unescape(addName).equals(container.getDisplayName(op)))throw new IllegalStateException("Report Name cannot be the same as Main Report:"+container.getDisplayName(op));
    
    // pull group assoc
    String nav = save.get(NAV).toString();
    BIcon icon=(BIcon)save.get(ICON);
    BInteger index=(BInteger)save.get(INDEX);
    
    BComponent newReport = getNewReport(op);
    
    // Add the new report to the entsec nav if needed
    if(nav.length()>0){
      // The nav is attached to the new report before the report goes into the container.
      BEntsecNav entsecNav = new BEntsecNav(nav,BFormat.make(addName),"",index.getInt());
      entsecNav.setIconOverride(icon);
      newReport.add(null,entsecNav);
      // The rebuild runs only after this add, so a failed add leaves the tree unchanged.
      container.add(SlotPath.escape(addName)+"?",newReport,Integer.MIN_VALUE,op);

      // rebuild our tree if add succeeds
      rebuildNav(entsecNav, op);
      
    } else {
      container.add(SlotPath.escape(addName)+"?",newReport,Integer.MIN_VALUE,op);
    }
    
    redirect(op, BOrd.make("station:|"+newReport.getSlotPath()));
    return null;

  }
  
  /**
   * Override handleEdit() to add, update or remove the entsec nav link when edit is received.
   */
  public String handleEdit(HxOp op)
    throws Exception  
  {
    String reportForm=op.getFormValue("report");
    BComponent container = getContainer(op);
   
    BComponent editReport = container.get(reportForm).asComponent();
    BComponent save = (BComponent)this.getReportTab(reportForm, op).save();
    String newEditName = save.get(NAME).toString();
    
    if(SlotPath.unescape(newEditName).equals(container.getDisplayName(op)))throw new IllegalStateException("Report Name cannot be the same as Main Report:"+container.getDisplayName(op));
    
    // grab assoc values
    String nav = save.get(NAV).toString();
    BIcon icon=(BIcon)save.get(ICON);
    BInteger index=(BInteger)save.get(INDEX);
    
    
    // An empty nav path means the report should have no group association.
    boolean wantsNav = nav.length()>0;
    boolean alreadyHasNav = false;
    BEntsecNav entsecNav=null;

    // check to see if we already have a nav that needs updating
    BEntsecNav[] navList= editReport.getChildren(BEntsecNav.class);

    // Only the first existing BEntsecNav is updated or removed.
    if(navList.length > 0) {
      entsecNav = navList[0];
      alreadyHasNav = true;
    }
    
    // add group assoc
    if(wantsNav && !alreadyHasNav){
      entsecNav=new BEntsecNav(nav, BFormat.make(newEditName),"",index.getInt());
      entsecNav.setIconOverride(icon);
      editReport.add(null,entsecNav);
    } else if (!wantsNav && alreadyHasNav) {
      // Clearing the path removes the association instead of keeping an empty one.
      editReport.remove(entsecNav.getName());
    } else if(wantsNav && alreadyHasNav) {
    	entsecNav.setParentPath(nav);
    	entsecNav.setNavDisplayFormat(BFormat.make(newEditName));
    	entsecNav.setIconOverride(icon);
    	entsecNav.setIndex(index.getInt());
    } // else if(!wantsNav && !alreadyHasNav) -- no-op
    
    // update name
    if(!reportForm.equals(SlotPath.escape(newEditName))){
      // The slot is renamed only when the name changed. The new slot name is the escaped form of
      // the entered name.
      container.rename(editReport.getPropertyInParent(), SlotPath.escape(newEditName), op);
    }
    
    // entsecNav is null when neither the old nor the new state has a nav. A rebuild failure is
    // then thrown as it is.
    rebuildNav(entsecNav, op);
    
    //redirect to report
    if(editReport == op.get()){
      // Redirects only when the edited report is the one being viewed.
      redirect(op, BOrd.make("station:|"+editReport.getSlotPath()));
    }

    return null;
  }
  
  /**
   * Override the superclass handleDelete methods,
   * in order to have nav-group association handled.
   */
  public String handleDelete(HxOp op)
    throws Exception  
  {
    BComponent container = this.getContainer(op);
    Property[] props = container.getDynamicPropertiesArray();
    boolean deletedFound = false;
    boolean viewedReportDeleted = false;
    
    for(int i = 0; i < props.length; i++)
    {
      // A report counts as selected when a form value named "report-" plus its slot name is
      // present.
      if(op.getFormValue("report-" + props[i].getName())!=null)
      {
        // Removed while iterating a copied property array, so later indexes stay valid.
        BComplex deletedReport = (BComplex)container.get(props[i]);
        container.remove(deletedReport.getName(), op);
        // make sure we redirect away from this report
        if(deletedReport==getSubject(op)) viewedReportDeleted = true;
        deletedFound = true;        
      }
    }
    
    // show a message if nothing was deleted
    if (!deletedFound)
    {
      HtmlWriter out = op.getHtmlWriter();
      out.w("alert('No ");
      out.safe(lex.getText("reports"));
      out.w(" selected, please select a ");
      out.safe(lex.getText("report"));
      out.w(".');");
      // Nothing is rebuilt when nothing was deleted.
      return "deleteReport";
    }
    else  // Rebuild our tree
    {
      rebuildNav(null, op);
      
      // Go back to main report since our report was removed
      if(viewedReportDeleted){
        redirect(op, BOrd.make("station:|"+container.getSlotPath()));
      }
      return null;
    }
  }
  
  /////////////////////////////////////////////////////////////////////////
  // Private methods
  /////////////////////////////////////////////////////////////////////////
  
  /**
   * Rebuilds the nav tree
   * @param nav the nav that has failed to rebuild the nav tree properly.
   */
  public void rebuildNav(BEntsecNav nav, HxOp op)
    throws Exception
  {
    try
    {
      // On failure, the nav first falls back to its default parent path, and after that it is
      // removed.
      BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
      service.doRebuildDefaultNav();
      refresh(op);
    }
    catch(Exception e){
      // Without a nav to blame, the failure is reported as it is
      if(nav==null)throw e;
      try{
        // Reset our object to the factory default
        BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
        // Second attempt, with the default path, to see whether the given path caused the failure.
        nav.setParentPath(BEntsecNav.parentPath.getDefaultValue().toString());
        // One last try, to see if the error was caused by navigation path
        service.doRebuildDefaultNav();
      } catch(Exception ee){
        // Second exception: remove the nav hint and rebuild without it
        ee.printStackTrace();
        // Third attempt, without the nav. The report itself is kept.
        nav.getParent().asComponent().remove(nav.getPropertyInParent());
        BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
        service.doRebuildDefaultNav();
        new ErrorDialog("Error", this,e,"Navigation not able to be rebuilt. Removing nav hint and rebuilding.").open(op);
      }
    }
  }
  
  private static Lexicon APP_LEX = Lexicon.make(EntsecReportCommand.class);
  
  /**
   * The field names come from the lexicon, escaped so they are valid slot names. getReportTab and
   * the handlers must use the same constants.
   */
  private static String NAME = SlotPath.escape(APP_LEX.getText("name"));
  private static String NAV = SlotPath.escape(APP_LEX.getText("navigationPath"));
  private static String ICON = SlotPath.escape(APP_LEX.getText("icon"));
  private static String INDEX = SlotPath.escape(APP_LEX.getText("index"));
  
}
