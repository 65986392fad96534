/*
 * Edits a BRefStringFilter through two nested editors: a ref filter editor over the filter's ref
 * filter (scoped "personFilter") and a string filter editor (scoped "string"). Both tabs are
 * rebuilt from op on every call. The ref editor's fireEventOnSave facet invokes ChangeCommand.
 * That command saves the ref tab, opens an Orion session, asks the filter for its pattern, and
 * writes script that fills the string editor's pattern field, resets the match mode and ticks
 * match case. Saving stores both tabs and returns the same filter object without re-initializing
 * it.
 */
package com.norderio.entsecHx.filter;

import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.OrionSession;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.filter.BHxStringFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BRefFilter;
import com.norderio.entsec.filter.BRefStringFilter;
import com.norderio.entsecHx.orionToolsHx.BHxRefFilterFE;
import com.norderio.entsecHx.orionToolsHx.BHxSmartRefListFE;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxRefStringFilterFE
    extends BHxFilterFE
{
  /**
   * Set in the constructor and used by getAdvancedTab to build the fireEventOnSave script.
   */
  private ChangeCommand changeCommand;
  
  /**
   * Singleton instance of this field editor.
   */
  public static final BHxRefStringFilterFE INSTANCE = new BHxRefStringFilterFE();

/*------------------------------------------------------------------------
 * Object
 *------------------------------------------------------------------------*/

  /** Get the runtime type. */
  @Override
  public Type getType() { return TYPE; }

  /** The runtime type. */
  public static final Type TYPE = Sys.loadType(BHxRefStringFilterFE.class);
  
  protected BHxRefStringFilterFE() {
    registerEvent(changeCommand = new ChangeCommand(this));
  }

/*------------------------------------------------------------------------
 *  BHxFilterFE overrides
 *------------------------------------------------------------------------*/
  
  @Override public String getReadonlyInvokeCode(HxOp op) throws Exception {
    Tab multiTab = getAdvancedTab(op);
    // The read-only code combines the base class's code with the ref editor's code, run against
    // the ref editor's own op.
    String result = super.getReadonlyInvokeCode(op);
    result += ((BHxFilterFE)multiTab.view).getReadonlyInvokeCode(multiTab.op);
    return result;
  }
  
  public Tab getAdvancedTab(HxOp op) throws Exception {
    // Preview is turned off; the event facet holds the invoke code for changeCommand, quoted with
    // the op's inner quote.
    BFacets facets = BFacets.make("showPreview", BBoolean.FALSE, 
      "fireEventOnSave", 
      BString.make(SmartCommand.getInvokeCode(changeCommand, HxUtil.getInnerQuote(op), op)));

    BRefStringFilter filter = (BRefStringFilter)op.get();
    // The ref tab edits the object returned by getRefFilter under the scope "personFilter".
    BRefFilter personFilter = filter.getRefFilter();
    Tab multiTab = 
      new Tab(BHxRefFilterFE.INSTANCE, op.make("personFilter", personFilter, facets), op);
    return multiTab;
  }
  
  public Tab getStringTab(HxOp op) {
    Tab stringTab = new Tab(BHxStringFilterFE.INSTANCE, op.make("string", op), op);
    return stringTab;
  }
  
  @Override public void write(HxOp op) throws Exception {
    BRefStringFilter filter = (BRefStringFilter)op.get();
    
    // read-only if the owning slot is read-only or the user may not write
    boolean isReadonly = Flags.isReadonly(filter.getParent().getParent(), filter.getParent().getPropertyInParent());
    isReadonly = isReadonly || !op.canWrite();
    if(isReadonly)
      op.setReadonly(true);

    Tab tabToWrite;
    
    // The ref editor is written directly before the string editor, with no separator.
    tabToWrite = getAdvancedTab(op); 
    tabToWrite.write();
    tabToWrite = getStringTab(op); 
    tabToWrite.write();
  }
  
  @Override public BObject save(HxOp op) throws Exception {
    BRefStringFilter filter = (BRefStringFilter)op.get();
      
    Tab stringTab = getStringTab(op);
    Tab referencedTab = getAdvancedTab(op);

    // The string tab saves first, then the ref tab; neither return value is used, and the filter
    // is returned as it is.
    stringTab.save();
    referencedTab.save();

    return filter;
  }
  
  @Override public boolean process(HxOp op) throws Exception {    
    // Handlers are tried in order (base class, string tab, ref tab), and the first one that
    // returns true wins.
    if(super.process(op)) return true;
    
    Tab tabToProcess;

    tabToProcess = getStringTab(op);
    if(tabToProcess.process()) return true;

    tabToProcess = getAdvancedTab(op);
    return tabToProcess.process();
  }
  
  public class ChangeCommand extends SmartCommand {
    public ChangeCommand(BHxView view) {
      super(view, smartTableHxLex);
    }
  
    @Override public String getName(HxOp op) { return "change"; }
    
    @Override public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
  
    @Override public void handle(HxOp op) throws Exception {
      BRefStringFilter refStringFilter = (BRefStringFilter)op.get();
      Tab multiTab = getAdvancedTab(op);
      Tab stringTab = getStringTab(op);
          
      // The ref tab is saved before the session is opened and the pattern is read from the filter.
      BRefFilter refFilter =  (BRefFilter) multiTab.save();

      // The Orion database is found from the op through BHxSmartRefListFE.
      BOrionDatabase database = BHxSmartRefListFE.getOrionDatabase(op);
      OrionSession session = null;
      try {
        // If createSession throws, session stays null and the finally block closes nothing; once
        // it is open, it is closed even when reading the pattern or writing script fails.
        session = database.createSession(op);
        String stringValue = refStringFilter.getPattern(session);
        // Writes script that puts the filter's pattern into the string editor's scoped pattern
        // field.
        SmartCommand.setFormValue(stringTab.op.scope("pattern"), stringValue, op);  
        // reset the match mode to its first entry
        op.getHtmlWriter().w("smartTable.setFormValue('" + stringTab.op.scope("matchEnum.value") + "','0');");
        // turn on match case
        op.getHtmlWriter().w("smartTable.checkInput('" + stringTab.op.scope("matchCase") + "');");
      } finally {
        if(session != null) {
          session.close();
          session = null;
        }
      }
    }
  }
}
