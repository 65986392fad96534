/*
 * Edits a BPersonnelChangeTargetStringFilter through two nested editors: an enum editor over the
 * filter's record type (scoped "enum") and a simple string filter editor (scoped "string"). Each
 * call rebuilds both tabs from op. The enum editor gets a fireEventOnSave facet holding
 * ChangeCommand's invoke code, so changing the enum selection runs that command. The command joins
 * the chosen enum tags into the string editor's pattern field and ticks its exact and match-case
 * boxes. Saving stores the string tab, copies the enum tab's result into the record type, then
 * calls init(null).
 */
package com.norderio.entsecHx.filter;

import com.tridium.bql.filter.BEnumFilter;
import com.tridium.hx.fieldeditors.BHxEnumFE;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.filter.BHxFilterFE;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.filter.BPersonnelChangeTargetStringFilter;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxPersonnelChangeTargetStringFilterFE
    extends BHxFilterFE
{
  /**
   * Set in the constructor and read by getAdvancedTab to build the fireEventOnSave script, so it
   * must exist before any tab is built.
   */
  private ChangeCommand changeCommand;
  
  
  /**
   * Singleton instance of this field editor.
   */
  public static final BHxPersonnelChangeTargetStringFilterFE INSTANCE = new BHxPersonnelChangeTargetStringFilterFE();

/*------------------------------------------------------------------------
 * Object
 *------------------------------------------------------------------------*/

  /** Get the runtime type. */
  @Override
  public Type getType() { return TYPE; }

  /** The runtime type. */
  public static final Type TYPE = Sys.loadType(BHxPersonnelChangeTargetStringFilterFE.class);
  
  protected BHxPersonnelChangeTargetStringFilterFE() {
    registerEvent(changeCommand = new ChangeCommand(this));
  }

/*------------------------------------------------------------------------
 *  BHxFilterFE overrides
 *------------------------------------------------------------------------*/
  
  public Tab getAdvancedTab(HxOp op) throws Exception {
    // The invoke code is built with the op's inner quote character so it can sit inside the enum
    // editor's generated markup.
    BFacets facets = BFacets.make("showPreview", BBoolean.FALSE, 
      "fireEventOnSave", 
      BString.make(SmartCommand.getInvokeCode(changeCommand, HxUtil.getInnerQuote(op), op)));
    
    // Adds PREFER_FROZEN_EDITOR on top of the preview and event facets.
    facets = BFacets.make(facets, BHxEnumFE.PREFER_FROZEN_EDITOR);
    BPersonnelChangeTargetStringFilter filter = (BPersonnelChangeTargetStringFilter) op.get();
    Tab enumTab = new Tab(BHxEnumFE.INSTANCE, op.make("enum", filter.getRecordType(), facets), op);
    return enumTab;
  }
  
  public Tab getStringTab(HxOp op) {
    // ChangeCommand reaches this editor's pattern, exact and matchCase fields through the "string"
    // scope, so the name must match there.
    Tab stringTab = new Tab(BHxSimpleStringFilterFE.INSTANCE, op.make("string", op), op);
    return stringTab;
  }
  
  @Override public void write(HxOp op) throws Exception {
    HtmlWriter out = op.getHtmlWriter();
    BPersonnelChangeTargetStringFilter filter = (BPersonnelChangeTargetStringFilter)op.get();
    
    // read-only if the owning slot is read-only or the user may not write
    boolean isReadonly = Flags.isReadonly(filter.getParent().getParent(), filter.getParent().getPropertyInParent());
    isReadonly = isReadonly || !op.canWrite();
    // The op is only ever switched to read-only here, never back, and this happens before either
    // tab is built.
    if(isReadonly)
      op.setReadonly(true);

    Tab tabToWrite;
    
    // The enum editor is written first, then a single space, then the string editor.
    tabToWrite = getAdvancedTab(op); 
    tabToWrite.write();
    out.w(" ");
    tabToWrite = getStringTab(op); 
    tabToWrite.write();
  }
  
  @Override public BObject save(HxOp op) throws Exception {
    BPersonnelChangeTargetStringFilter filter = (BPersonnelChangeTargetStringFilter)op.get();
      
    Tab stringTab = getStringTab(op);
    Tab enumTab = getAdvancedTab(op);

    // The string tab saves first; the enum tab's result must be a BDynamicEnum or the cast throws.
    stringTab.save();

    BDynamicEnum recordEnum = (BDynamicEnum) enumTab.save();
    filter.setRecordType(recordEnum);

    filter.init(null);

    return filter;
  }
  
  @Override public boolean process(HxOp op) throws Exception {    
    // Handlers are tried in order (base class, string tab, enum tab), and the first one that
    // returns true ends the search.
    if(super.process(op)) return true;
    
    Tab tabToProcess;

    tabToProcess = getStringTab(op);
    if(tabToProcess.process()) return true;

    tabToProcess = getAdvancedTab(op);
    return tabToProcess.process();
  }
  
  public class ChangeCommand extends SmartCommand {
    public ChangeCommand(BHxView view) {
      super(view, smartTableHxLexModule);
    }
  
    @Override public String getName(HxOp op) { return "change"; }
    
    @Override public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.always; }
  
    @Override public void handle(HxOp op) throws Exception {
      Tab multiTab = getAdvancedTab(op);
      Tab stringTab = getStringTab(op);
          
      // Example: if the selected tags are A and B, the pattern becomes "A || B"; with nothing
      // selected the pattern is empty.
      BEnumFilter enumFilter =  BEnumFilter.make((BEnum) multiTab.save());
      BVector values = enumFilter.getEnumValues();
      BEnum[] enumValues = (BEnum[]) values.getChildren(BEnum.class);

      String stringValue = "";
      for(int i = 0; i < enumValues.length; i++) {
        if(i > 0)
          stringValue += " || ";
        stringValue += enumValues[i].getTag();
      }
      // Writes script that puts the joined tags into the string editor's pattern field.
      SmartCommand.setFormValue(stringTab.op.scope("pattern"), stringValue, op);  
          
      // The check boxes are set only when at least one enum value is selected.
      if(enumValues.length > 0) {
        // turn on exact match and match case
        op.getHtmlWriter().w("smartTable.checkInput('" + stringTab.op.scope("exact") + "');");
        op.getHtmlWriter().w("smartTable.checkInput('" + stringTab.op.scope("matchCase") + "');");
      }
    }
  }
}
