/*
 * Edits a BEnumStringFilter by handing all of the work to one nested enum filter editor. That
 * editor runs on the filter's enum filter, under a child op named "enumFilter". Each method
 * rebuilds the nested tab from op.get() through getAdvancedTab, so the editor keeps no per-request
 * state. Rendering, processing and saving therefore all address the same scoped form fields.
 * Saving stores the nested tab, then calls init(null) on the filter and returns that same filter
 * object.
 */
package com.norderio.entsecHx.filter;

import com.tridium.smartTableHx.filter.BHxEnumFilterFE;
import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BEnumStringFilter;

import javax.baja.hx.HxOp;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BHxEnumStringFilterFE is intended to edit an BEnumStringFilter.
 *
 */
public class BHxEnumStringFilterFE
    extends BHxFilterFE
{
  /**
   * Singleton instance of this field editor.
   */
  public static final BHxEnumStringFilterFE INSTANCE = new BHxEnumStringFilterFE();

/*------------------------------------------------------------------------
 * Object
 *------------------------------------------------------------------------*/

  /** Get the runtime type. */
  @Override
  public Type getType() { return TYPE; }

  /** The runtime type. */
  public static final Type TYPE = Sys.loadType(BHxEnumStringFilterFE.class);
  
  /**
   * Outside code uses INSTANCE, since the constructor is not public.
   */
  protected BHxEnumStringFilterFE() {}

/*------------------------------------------------------------------------
 *  BHxFilterFE overrides
 *------------------------------------------------------------------------*/
  
  @Override public String getReadonlyInvokeCode(HxOp op) throws Exception {
    Tab multiTab = getAdvancedTab(op);
    // The read-only code is the base class's code with the nested enum editor's code appended, and
    // the nested part runs against the nested op.
    String result = super.getReadonlyInvokeCode(op);
    result += ((BHxFilterFE)multiTab.view).getReadonlyInvokeCode(multiTab.op);
    return result;
  }
  
  /**
   * Only the nested tab is rendered, so no markup from the base class is written here.
   */
  @Override public void write(HxOp op) throws Exception {
    Tab tab = getAdvancedTab(op);
    tab.write();
  }
  
  @Override public boolean process(HxOp op) throws Exception {    
    // The base class gets the request first; if it handles it, the nested tab is never consulted.
    if(super.process(op)) return true;
    Tab tab = getAdvancedTab(op);
    return tab.process();
  }
  
  public Tab getAdvancedTab(HxOp op) throws Exception {
    // Precondition: op.get() must be a BEnumStringFilter, or the cast throws ClassCastException.
    BEnumStringFilter filter = (BEnumStringFilter) op.get();
    // The child name "enumFilter" scopes the nested editor's fields, and every method goes through
    // this call so they all read and write the same form names.
    Tab multiTab = 
      new Tab(BHxEnumFilterFE.INSTANCE, op.make("enumFilter", filter.getEnumFilter() , null),op);
    return multiTab;
  }

  @Override public BObject save(HxOp op) throws Exception {
    BEnumStringFilter filter = (BEnumStringFilter)op.get();
    
    Tab multiTab = getAdvancedTab(op);
    multiTab.save();
    
    // The filter is re-initialized only after the nested tab has saved.
    filter.init(null);
    
    return filter;
  }
  

}
