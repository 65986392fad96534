package com.norderio.entsecHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.tridium.web.WebUtil;
import com.norderio.entsec.nav.BEntsecNavContainer;
import com.norderio.entsec.nav.BEntsecNavNode;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.table.Table;
import javax.baja.hx.table.TableModel;
import javax.baja.hx.table.TableRenderer;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.util.Array;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * Nav tree view of an entsec nav container.  Nav groups get an expand/collapse
 * box which loads the children of the group into the page.
 */
public class BEntsecNavView
    extends BHxView
{
  
  public Type getType() { return TYPE; }

  /**
   * Constructed only for INSTANCE. Registering the expand/collapse command here routes its events
   * to this view.
   */
  protected BEntsecNavView() 
  {
    registerEvent(showChildren = new ShowChildren(this));
  }

  public void write(HxOp op) throws Exception
  {
    op.setDynamic();        
    op.addStyleSheet("module://smartTableHx/rc/smartTable.css");
    op.addJavaScript("module://smartTableHx/rc/smartTable.js");

    HtmlWriter out = op.getHtmlWriter();

    out.w("<div>");

    Table table = getTable(op);
    table.write(op);
    
    out.w("</div>");

  }

  /**
   * @return page title
   */
  public String getPageTitle(HxOp op)
  {
    // The target must be a BEntsecNavContainer. The title is the display name of the node it
    // wraps.
    BEntsecNavContainer nav = (BEntsecNavContainer)op.get();
    BINavNode parent = nav.getContainer();
    return parent.getNavDisplayName(op);
  }    

  public boolean process(HxOp op) throws Exception
  {
    if (super.process(op))
      return true;

    // Rebuilds the table so the groups listed now are known. Each group gets a Tab, so a request
    // aimed at a nested level is processed by that level.
    NavTableModel model = (NavTableModel)this.getTable(op).getModel();
    int count = model.getRowCount();
    for(int i = 0; i < count; ++i)
    {
      BEntsecNavNode node = (BEntsecNavNode)model.getValueAt(0, i, 0, op);
      // check if we need to process node via a tab
      if (node.isNavGroup() && this.getTab(node, op).process() )
        return true;
    }
    return false;
  }

  ///////////////////////////////////////////////////////////////////////////
  // Tab
  ///////////////////////////////////////////////////////////////////////////

  public Tab getTab(Object o, HxOp op)
  {
    // Depth is 0 for the top view, and each nested Tab adds 1. The renderer indents by this value.
    int depth = op.getFacets().geti("depth", 0);
    
    BEntsecNavContainer container = null;
    // Plain nav nodes are wrapped because getTable and getPageTitle cast the target to
    // BEntsecNavContainer.
    if(o instanceof BEntsecNavContainer) container = (BEntsecNavContainer)o;
    else
      container = new BEntsecNavContainer((BINavNode)o);
    
    HxOp subOp = op.make("sub", container, BFacets.make("depth",BInteger.make(depth+1)));
    // Every nesting level is rendered by the same singleton view.
    return new Tab(INSTANCE, subOp);

  }

  ///////////////////////////////////////////////////////////////////////////
  // NavTable
  ///////////////////////////////////////////////////////////////////////////

  public NavTable getTable(HxOp op)
  {
    BEntsecNavContainer nav = (BEntsecNavContainer)op.get();

    BINavNode parent = nav.getContainer();

    // Counts the parent and each of its ancestors. A parent whose only ancestor is the root gives
    // 2.
    int navLevel = 0;
    for(BINavNode n = parent; n != null; n = n.getNavParent()) navLevel++;

    NavTableModel tableModel = new NavTableModel(parent, navLevel, op);

    NavTable table = new NavTable(tableModel);
    // One column of node cells needs no header.
    table.setHeaderVisible(false);
    table.setRenderer(new NavTableRenderer());

    return table;
  }    

  // override to make model public
  public class NavTable
    extends Table
  {
    // Constructor
    public NavTable(TableModel model)
    {
      super(model);
    }
    
    // Override to expose as public
    public TableModel getModel() { return model; }
  }
  
  public class NavTableRenderer extends TableRenderer {

    // Writes the expand box, icon and name of the node, then opens a row
    // that holds the node's children when it is expanded.
    public void writeCellValue(Object target, 
                               int group, int row, int col, 
                               HxOp op)
      throws Exception
    {
      // Rows only ever hold BEntsecNavNode instances. The cast to BEntsecNavNode further down
      // relies on this.
      BINavNode node = (BINavNode)target;
      BOrd navOrd = node.getNavOrd();
      BIcon navIcon = BEntsecNavNode.getNavIcon(node, op);

      int navLevel = ((NavTableModel)this.getModel()).getNavLevel();
      // Not null here, because filterChildren drops every node without a nav ord at this level.
      BOrd ord = NavBar.getNavOrd(node, navLevel, op);
      
      HtmlWriter out = op.getHtmlWriter();
      
      out.w("<table>");
      out.w("<tr>");
      
      // Plus items before page open
      out.w("<td style='padding-right: 5px;'>");
      
      // indentation for plus box
      int depth = op.getFacets().geti("depth",0);
      // Eight spaces per depth level, so depth 2 gives sixteen before the expand box.
      for(int i = 0; i < depth; i++)  out.w("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      
      // Do we need to include the plus box?
      BEntsecNavNode entsecNavNode = (BEntsecNavNode) node;
      
      if(entsecNavNode.isNavGroup()){
    	  // output the plus box
    	  writeImageCommand(navOrd, op);
      }else
      {
    	  // Leaves get spacing in place of the expand box.
    	  out.w("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      }
           
      out.w("</td>");


      out.w("<td style='padding-right: 5px;'>");
      
      out.w("<a href='").w(HxUtil.encodeURLForHref(ord.toString())).w("' style='text-decoration: none; color: black; cursor:pointer;'>");
      HxUtil.makeImage(BImage.make(navIcon), "class='nav-view-icon'", op);
      out.w("</a>");
      
      out.w("</td>");
      
      out.w("<td class='nav-view-node-name'>");
      out.w("<a href='").w(HxUtil.encodeURLForHref(ord.toString())).w("' style='text-decoration: none; color: black;'>");
      // The display name is escaped, unlike the fixed markup around it.
      out.safe(node.getNavDisplayName(op));
      out.w("</a>");
      out.w("</td>");
      
      out.w("</tr>");
      out.w("</table>");
      
      // The children cell is scoped by this ord string. ShowChildren.handle looks the cell up with
      // the same string, so the two must stay in step.
      String id = ""+navOrd;
      if(isExpanded(navOrd, op)){
        // If it is supposed to be expanded, we must close off the table-cell and add another
        // row for showing expanded info
        out.w("</td>"); // end current table cell
        out.w("</tr>");  // end current table row
        out.w("<tr>");  // start another table row
        out.w("<td ");


        HxTabUtil.scope( id, out, op );
        out.w(">");

        // write tab contents
        getTab(node, op).write();
        // don't write trailing table cell tags, since table will write those tags for us
      }
      else
      {
        // Not expanded: write a hidden row to hold the children once they are expanded
        out.w("</td>"); // end current table cell
        out.w("</tr>");  // end current table row
        // The row is hidden rather than left out, so that expanding can fill and show it without
        // reloading the page.
        out.w("<tr style='display:none;'>");  // start row for putting the expanded stuff
        out.w("<td ");
        


        HxTabUtil.scope( id, out, op );
        out.w("> ");

        // don't write trailing table cell tags, since table will write those tags for us

      }
    }    
    
  }
  
  
  ////////////////////////////////////////////////////////////////
  // NavTableModel
  ///////////////////////////////////////////////////////////////

  private class NavTableModel
    extends TableModel
  {
    public NavTableModel(BINavNode parent, int navLevel, HxOp op)
    {
      this.parent = parent;
      // Children are filtered once here. getTable builds a new model on every call.
      this.children = filterChildren(parent, navLevel, op);
      this.navLevel = navLevel;
    }
    
    private BINavNode[] filterChildren(BINavNode parent, int navLevel, HxOp op)
    {
      BINavNode[] children = parent.getNavChildren();
      Array included = new Array(BINavNode.class, children.length);
      // A child is kept only if NavBar includes it and can give it an ord at this level.
      for(int i = 0; i < children.length; ++i)
        if (NavBar.include(children[i], op))
          if (NavBar.getNavOrd(children[i], navLevel,op) != null)
            included.add(children[i]);
      // Returns an empty array when the parent has no eligible children.
      return (BINavNode[])included.trim();
    }

    public int getColumnCount()
    { 
      return 1; 
    }

    public String getColumnName(int col, HxOp op)
    { 
      return "Child"; 
    }

    public int getRowCount(int group)
    { 
      return children.length; 
    }

    public Object getValueAt(int group, int row, int column, HxOp op)
    {
      // There is one group, so only the row selects the node.
      return children[row];
    }

    public int getNavLevel()
    {
      return navLevel;
    }
    
    // Fields
    private BINavNode parent;
    private BINavNode[] children;
    private int navLevel;
  }
  ////////////////////////////////////////////////////////////////
  // ShowChildren
  ////////////////////////////////////////////////////////////////
  /***************************************************************************
   * The smartCommand to handle collapsing/expanding a nav group
   **************************************************************************/
  public class ShowChildren extends SmartCommand
  {
    public ShowChildren(BHxView view)
    {
      super(view); 
    }


    public String getName(HxOp op) { return "showChildren"; }

    /**
     * The command stays enabled in every state.
     */
    public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }


    public void handle(HxOp op) throws Exception
    {
      // The ord comes from the form field that writeImageCommand's onclick code sets.
      BOrd ord = BOrd.make(op.getFormValue("ord"));
      
      // This is the state before the toggle. It decides both the new icon and whether the row is
      // hidden or filled.
      boolean expanded = isExpanded(ord, op);
      
      // change expanded/collapsed status
      if(expanded)
        setCollapsed(ord, op);
      else
        setExpanded(ord, op);

      // After a collapse the unselected icon shows, and after an expand the selected one.
      BImage image = null;
      if(expanded)
        image = BImage.make(BIcon.make(lex.get("showChildren.icon.unselected")));
      else
        image = BImage.make(BIcon.make(lex.get("showChildren.icon.selected")));
    
      // set image on current page
      updateImage(image, ord, op);

      HtmlWriter out = op.getHtmlWriter();
      
      // hide the contents if collapsing
      if(expanded)
      {
        // The scoped cell's parent is the row written by the renderer. Only that row's display
        // changes.
        out.w("var elem = $$('"+HxUtil.escapeJsStringLiteral(op.scope("" +ord))+"'); elem.parentNode.style.display='none';");   
        
        
      }
      // expanding
      else
      {      
        out.w("var elem = $$('"+HxUtil.escapeJsStringLiteral(op.scope("" + ord))+"'); elem.parentNode.style.display='';");        
        // write the tab contents straight into the element
        out.w("elem.innerHTML = \"");             
        
        // The tab HTML is escaped into the body of a JavaScript string literal.
        int start = out.length();
        getTab(ord.get(), op).write();
        out.w(HxUtil.escapeJsStringLiteral(out.cut(start))).w("\";");
      }
    }

    /**
     * Replace the image of the expand box for the given ord.
     */
    public void updateImage(BImage image,  //can't be null
                            BOrd ord,
                            HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      // Replaces the source of the first image inside the element with this scoped id.
      out.w("smartTable.$$('").safe(op.scope(getLexName(op) + ord)).w("').getElementsByTagName('IMG')[0].src='");
        out.w(WebUtil.toUri(op, op.getRequest(), image.getOrdList().get(0)))
        .w("';");
      
    }
    
  } // end ShowChildren
  
  ////////////////////////////////////////////////////////////////
  // ShowChildren helper methods
  ////////////////////////////////////////////////////////////////
  /**
   * Determine if this nav group is expanded or collapsed
   * by consulting the expansion hash stored in the session.
   */
  public boolean isExpanded(BOrd ord, HxOp op){
    
    // Membership alone means expanded. The stored value is never read.
    HashMap expansionHash = getExpansionHash(op);
    return expansionHash.get(ord) != null;

  }
  
  /**
   * Store this nav group ord as expanded in the expansionHash
   */
  public void setExpanded(BOrd ord, HxOp op){
    
    HashMap expansionHash = getExpansionHash(op);
    expansionHash.put(ord,BBoolean.TRUE);
  }
  
  /**
   * Remove this ord from the expansionHash
   */
  public void setCollapsed(BOrd ord, HxOp op){
    HashMap expansionHash = getExpansionHash(op);
    expansionHash.remove(ord);
  }

  /**
   * Get the expansion hash from the session.  If there is none,
   * make one and put it in the session for future retrieval.
   */
  public HashMap getExpansionHash(HxOp op)
  {
    // There is one map per HTTP session, shared by every level of the tree.
    HashMap map = (HashMap)op.getRequest().getSession().getAttribute(ENTSEC_NAV_SESSION_KEY);
    // Once the map passes 500 entries it drops the oldest inserted one. Those groups then render
    // collapsed again.
    if(map == null) {
    	
    // make expansion "hash" with limited size
    map = new java.util.LinkedHashMap(256) { protected boolean removeEldestEntry(Map.Entry eldest) { return size() > 500; } };
    
    // store it in the session
    op.getRequest().getSession().setAttribute(ENTSEC_NAV_SESSION_KEY, map);  
     
    }
    return map;
  }
  
  /**
   *  Write the command to show children for this nav ord
   */
  public void writeImageCommand(BOrd ord, HxOp op) throws Exception
  {
    SmartCommand command = showChildren;
    HtmlWriter out = op.getHtmlWriter();
    
    out.w("<span ");
    
    out.attr("style", "cursor:pointer;");
    
    // The id and name are the scoped command name followed by the ord.
    out.attr("id", op.scope(command.getName(op) + ord));
    out.attr("name", op.scope(command.getName(op) + ord));
    
    String displayName = command.getDisplayName(op);
    out.attr(" title", displayName);
    
    
    out.w(" onclick='");
    // The scoped ord field is set before the command runs, so handle() knows which group was
    // clicked.
    out.w(SmartCommand.getInvokeCodeForSetFormValue(op.scope("ord"), ord, "&quot;",true,op));
    
    
    out.w(command.getInvokeCode(op)).w("'");
    
    String enablePolicyInvokeCode = command.getEnablePolicyInvokeCode(op);
    if (enablePolicyInvokeCode != null)
      out.w(" enablePolicy='").w(enablePolicyInvokeCode).w("'");
    
    out.w(">");
    
    out.w("<span>");
       
      // output the image
      if(isExpanded(ord, op))
      {
        // The icon follows the stored state, so a reload shows the same expand state.
        HxUtil.makeImage(BImage.make(BIcon.make(lex.get("showChildren.icon.selected"))), op);
      }
      else
      {
        HxUtil.makeImage(BImage.make(BIcon.make(lex.get("showChildren.icon.unselected"))), op);        
      }

      out.w("</span> ");
    
    out.w("</span>");   
    
  }


  /** Locale lexicon */
  public static final Lexicon lex = Lexicon.make(Sys.getModuleForClass(BEntsecNavView.class).getModuleName());

  /** Singleton instance */
  public static final BEntsecNavView INSTANCE = new BEntsecNavView();

  /** Slot ord */
  public static final Type TYPE = Sys.loadType(BEntsecNavView.class);
  
  /**
   * Session attribute that holds the expansion map.
   */
  public static final String ENTSEC_NAV_SESSION_KEY = "entsecNavTree";
  
  /** Show children command on the expand/collapse box */
  protected SmartCommand showChildren;
}
