/*
 * Builds the Workbench pane that collects options for importing a KNX project, offering either an
 * entry from a cache of previously imported files or a .knxproj file, plus a name decoration and
 * an optional charset override. The boolean constructor seeds every control from the service's
 * import settings, lays them out and links radio and modified events to the five actions. Each
 * action's do-method resyncs state through updateControls and updateNameInCache. Those two methods
 * keep enablement and the derived cache name consistent. getImportOptions later reads the final
 * control state into an options object.
 */
package com.nordeRio.knxnetIp.wb;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;

import javax.baja.file.BIFile;
import javax.baja.file.IFileFilter;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.file.ExtFileFilter;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;

/**
 * Declares the five actions; the constructor routes control events to them through linkTo, and
 * each runs the matching doXxx method.
 */
@NiagaraType
@NiagaraActions({ //
  @NiagaraAction(name="loadFromCacheSelected"), //
  @NiagaraAction(name="loadFromFileSelected"), //
  @NiagaraAction(name="fileToImportChanged"), //
  @NiagaraAction(name="nameDecorationChanged"), //
  @NiagaraAction(name="charsetSelectionChanged") //
})
public class BImportEtsProjectFilePane 
  extends BEdgePane 
{

    /**
     * Slot for the <code>loadFromCacheSelected</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#loadFromCacheSelected()
     */
    public static final Action loadFromCacheSelected = newAction(0, null);
    
    /**
     * Invoke the <code>loadFromCacheSelected</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#loadFromCacheSelected
     */
    public void loadFromCacheSelected() { invoke(loadFromCacheSelected, null, null); }
    
    /**
     * Slot for the <code>loadFromFileSelected</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#loadFromFileSelected()
     */
    public static final Action loadFromFileSelected = newAction(0, null);
    
    /**
     * Invoke the <code>loadFromFileSelected</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#loadFromFileSelected
     */
    public void loadFromFileSelected() { invoke(loadFromFileSelected, null, null); }
    
    /**
     * Slot for the <code>fileToImportChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#fileToImportChanged()
     */
    public static final Action fileToImportChanged = newAction(0, null);
    
    /**
     * Invoke the <code>fileToImportChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#fileToImportChanged
     */
    public void fileToImportChanged() { invoke(fileToImportChanged, null, null); }
    
    /**
     * Slot for the <code>nameDecorationChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#nameDecorationChanged()
     */
    public static final Action nameDecorationChanged = newAction(0, null);
    
    /**
     * Invoke the <code>nameDecorationChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#nameDecorationChanged
     */
    public void nameDecorationChanged() { invoke(nameDecorationChanged, null, null); }
    
    /**
     * Slot for the <code>charsetSelectionChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#charsetSelectionChanged()
     */
    public static final Action charsetSelectionChanged = newAction(0, null);
    
    /**
     * Invoke the <code>charsetSelectionChanged</code> action.
     * @see com.nordeRio.knxnetIp.wb.BImportEtsProjectFilePane#charsetSelectionChanged
     */
    public void charsetSelectionChanged() { invoke(charsetSelectionChanged, null, null); }

//////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////  
  @Override
public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportEtsProjectFilePane.class);
  
  // Lexicon keys under this prefix supply the file chooser filter description, with the literal
  // below used when the key is missing.
  private static final String ETS_FILE_FILTER_LEX_KEY_BASE = "etsFileFilter.";
  private static final String ETS_FILE_FILTER_DESCRIPTION_LEX_KEY = ETS_FILE_FILTER_LEX_KEY_BASE + "description";
  private static final String ETS_FILE_FILTER_DESCRIPTION_DEFAULT = "Exported ETS Project Files (*.knxproj)";
  
	// Leaves the pane empty, with no grid and no links; only the boolean constructor builds and
	// wires the controls.
	public BImportEtsProjectFilePane() {}
	// When importOnly is true, the cache radios and list are neither shown nor linked, and loading
	// from file is forced.
	public BImportEtsProjectFilePane( boolean importOnly ) {
	  String previousCharset;
	  
	  BKnxWbService knxWbService = BKnxWbService.getService();
	  
	  if ( ! importOnly ) // no source file choice if only performing initial import as file is already enforced 
	  {
  	  BDynamicEnum importedFilesEnum = knxWbService.getImportedFiles().getImportedFilesNamesDynEnum();
	    
  	  // The cache option is offered only when the imported-files enum exists and has at least one
  	  // ordinal; otherwise file loading is the only choice.
  	  if ( importedFilesEnum != null && importedFilesEnum.getRange().getOrdinals().length > 0 )
  	  {
    	  loadFromCache.setEnabled(true);
    	  
    	  // Restores whichever source the user chose last time.
    	  if (  BKnxWbService.getImportSettings().getLastPointsDiscoveryFromCache() )
    	    loadFromCache.setSelected(true);
    	  else
    	    loadFromFile.setSelected(true);
    	  
        fileInCache.loadValue( importedFilesEnum );
        fileInCache.setEnabled(true);
      }
  	  else
  	  {
  	    // With no cached files, both the cache radio and list are disabled, so updateControls
  	    // later keeps the cache radio off too.
  	    loadFromCache.setEnabled(false);
        fileInCache.setEnabled(false);
  	    loadFromFile.setSelected(true);
  	  }
	  } // no source choice if only performing initial import
	  else
	    loadFromFile.setSelected(true);
	  
	  // The ord field cannot be typed into; its text is what updateNameInCache resolves and what
	  // getImportOptions turns into the source ord.
	  fileToImport.loadValue( BKnxWbService.getImportSettings().getLastUsedKNXFileOrd() );
	  fileToImport.getTextField().setEditable(false);
	  // Restricts the chooser to the "knxproj" extension, with a lexicon-provided description.
	  ExtFileFilter fileFilter = new ExtFileFilter(
	                                  lex.get(ETS_FILE_FILTER_DESCRIPTION_LEX_KEY, 
	                                          ETS_FILE_FILTER_DESCRIPTION_DEFAULT), 
	                                 new String[] { "knxproj" });
	  fileToImport.setFileIFileFilters( new IFileFilter[] { fileFilter } );
	  
	  nameDecoration.loadValue( BKnxWbService.getImportSettings().getFileNameDecoration() );
	  
	  // An empty stored charset means the default encoding; a non-empty one selects the override
	  // radio and is shown in altCharset. For example, with "" stored, the default radio is
	  // selected and the field shows the lexicon default alternative.
	  previousCharset = BKnxWbService.getImportSettings().getLastAltProjectFilenameCharset();
	  
	  this.useDefaultCharset.setSelected(previousCharset.isEmpty());   // default use UTF8
	  this.userSpecifyCharset.setSelected( ! previousCharset.isEmpty() );
	  this.altCharset.setText( previousCharset.isEmpty() ? lex.get("knxproj.charset.default.alt", "CP437") : previousCharset );
	  
	  // Syncs enablement and the derived name before any links exist, so the value loads above do
	  // not fire the actions.
	  updateControls();
	  updateNameInCache();
	  
	  if ( ! importOnly )
	  {
	    linkTo(loadFromCache, BToggleButton.selected, loadFromCacheSelected);
	    linkTo(loadFromFile, BToggleButton.selected, loadFromFileSelected);
	  }
	  // Only userSpecifyCharset is linked for the charset group; its handler reads that radio's
	  // selected state to enable the text field.
	  linkTo(fileToImport, BWbPlugin.setModified, fileToImportChanged);
	  linkTo(nameDecoration, BWbPlugin.setModified, nameDecorationChanged);
	  linkTo(userSpecifyCharset, BToggleButton.selected, charsetSelectionChanged);

	  {
	    // Two columns, filled row by row in add order, so each label or radio sits left of its
	    // editor.
	    BGridPane grid = new BGridPane(2);
	    
	    if ( ! importOnly ) {
	      grid.add("loadFromCache", loadFromCache);
	      grid.add("fileInCache", fileInCache);
	      grid.add("loadFromFile", loadFromFile);
	    }
	    else
	      grid.add("sourceFileLabel", fileToImportLbl);
	    
	    grid.add("sourceFile", fileToImport);
	    grid.add("nameDecorationLabel", nameDecorationLbl);
      grid.add("nameDecoration", nameDecoration);
      grid.add("newFileTemplateNameLabel", nameInCacheLbl);
      grid.add("newFileTemplateName", nameInCache);
      
      grid.add("useDefaultUtf8", this.useDefaultCharset);
      // The blank label fills the second cell so the override radio and its text field start a new
      // row.
      grid.add( null, new BLabel() );
      grid.add("userSpecify", this.userSpecifyCharset);
      grid.add("altCharset", this.altCharset);
      
      setTop(grid);
	  }
	}


//////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

	@Override
public void setEnabled(boolean v) 
	{
	  // Resyncs the child controls after the enabled state changes, because updateControls derives
	  // all of them from getEnabled().
	  super.setEnabled(v);
	  updateControls();
	}
	
	public void doLoadFromCacheSelected() {
	  updateControls();
  }
	public void doLoadFromFileSelected() {
    updateControls();
  }
  
	public void doFileToImportChanged() {
	  updateNameInCache();
  }
	
  // saveValue commits the editor's selection so getCurrentValue reflects it. If it throws, the
  // handler stops without refreshing or persisting anything.
  public void doNameDecorationChanged() {
    try {
      nameDecoration.saveValue();
    } catch (Exception ex) {
      ex.printStackTrace();
      return;
    }

    // Must run after saveValue: editability of nameInCache depends on whether the decoration is
    // none, and the cache name is rebuilt with the new decoration.
    updateControls();
    updateNameInCache();

    // save for any changes
    BKnxWbService.getImportSettings().setFileNameDecoration( (BFileNameDecorationEnum) nameDecoration.getCurrentValue() );
  }

  public void doCharsetSelectionChanged() {
    this.altCharset.setEnabled(this.userSpecifyCharset.isSelected());
  }

	
  
  // Derives every control's state from the pane's enabled flag and the selected source. The cache
  // list is usable only with the cache source, while the file, decoration, name and charset
  // controls are usable only with the file source.
  private void updateControls() {
    boolean b = getEnabled();
    
    // sync radios
    
    // The cache choice stays off while the cache is empty (no cache list was loaded).
    loadFromCache.setEnabled(b && fileInCache.getCurrentValue() != null);
    loadFromFile.setEnabled(b);
    
    // sync file in cache
    
    fileInCache.setReadonly(!b || ! loadFromCache.getSelected()  );    
    // With the pane disabled or the file source chosen, the cache list is both read-only and
    // disabled.
    fileInCache.setEnabled( b && loadFromCache.getSelected() );
    
    // sync file to import
    
    boolean fileSourceSelected = b && loadFromFile.getSelected(); 
    
    fileToImport.setReadonly( ! fileSourceSelected );
    fileToImport.setEnabled( fileSourceSelected );
    
    // sync name decoration selector

    nameDecorationLbl.setEnabled( fileSourceSelected );
    nameDecoration.setReadonly( ! fileSourceSelected );
    nameDecoration.setEnabled( fileSourceSelected );

    // sync name in cache
    
    nameInCacheLbl.setEnabled( fileSourceSelected );
    nameInCache.setEnabled( fileSourceSelected );
    // The name is hand-editable only with no decoration, since a decoration makes it derived from
    // the file's timestamp.
    nameInCache.setEditable( b && nameDecoration.getCurrentValue().equals(BFileNameDecorationEnum.none) );
    
    // sync charset selectors
    
    this.useDefaultCharset.setEnabled( fileSourceSelected );
    this.userSpecifyCharset.setEnabled( fileSourceSelected );
    // The text field also requires the override radio, matching doCharsetSelectionChanged.
    this.altCharset.setEnabled( fileSourceSelected && this.userSpecifyCharset.isSelected() );
  }
  

  // Resolves the path text against the local host's absolute ord. A resolve failure, a non-file
  // object or a directory leaves the cache name empty.
  private void updateNameInCache() {
    // resolve the selected file path against the local host
    
    BIFile file = null;
    BOrd fileOrd = BOrd.make( BLocalHost.INSTANCE.getAbsoluteOrd(), fileToImport.getTextField().getText() );
    
    try {
      BObject objFile = fileOrd.get();
      if ( objFile instanceof BIFile )
      {
        file = (BIFile) objFile;
      }
    }
    catch ( Exception ex ) {
      ex.printStackTrace();
    }

    if ( file != null && !file.isDirectory() )
    {
      // The extra 20 characters cover the 19-character "YYYY-MM-DD hh:mm:ss" stamp plus its
      // separating space; with no decoration no extra room is reserved.
      StringBuffer strBuf = new StringBuffer( file.getFileName().length() + (nameDecoration.getCurrentValue().equals(BFileNameDecorationEnum.none) ? 0 : 20) );
      
      // Prepending gives "<stamp> name", appending gives "name <stamp>"; any other decoration
      // leaves the bare file name.
      if ( nameDecoration.getCurrentValue().equals(BFileNameDecorationEnum.prependFileDateAndTime) )
      {
        appendTime(strBuf, file.getLastModified());
        strBuf.append(" ");
      }
      
      strBuf.append(file.getFileName());
      
      if ( nameDecoration.getCurrentValue().equals(BFileNameDecorationEnum.appendFileDateAndTime) )
      {
        strBuf.append(" ");
        appendTime(strBuf, file.getLastModified());
      }
      
      nameInCache.setText( strBuf.toString() );
    }
    else
      nameInCache.setText("");
  }
  
  // Writes the time as zero-padded "YYYY-MM-DD hh:mm:ss". The month ordinal is zero-based, so
  // ordinal 0 becomes "01", and hour 7 becomes "07".
  public static void appendTime( StringBuffer strBuf, BAbsTime time ) {
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getYear()), 4 ) );
    strBuf.append("-");
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getMonth().getOrdinal() + 1), 2  ) );
    strBuf.append("-");
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getDay()), 2  ) );
    strBuf.append(" ");
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getHour()), 2  ) );
    strBuf.append(":");
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getMinute()), 2  ) );
    strBuf.append(":");
    strBuf.append( TextUtil.padZeros( String.valueOf(time.getSecond()), 2  ) );
  }

  
  // Builds a fresh options object from the current control state; only fields relevant to the
  // chosen source are filled.
  public BImportEtsProjectFileOptions getImportOptions() {
    BImportEtsProjectFileOptions result = new BImportEtsProjectFileOptions();
    
    result.setLoadFromFile( this.loadFromFile.isSelected() );
    
    if ( this.loadFromFile.isSelected() )
    {
      result.setNameInCache( this.nameInCache.getText() );
      
      // Unlike updateNameInCache, this ord is made from the text alone, without the local host
      // base.
      result.setSourceFileOrd( BOrd.make( this.fileToImport.getTextField().getText() ) );
      
      // The override is passed only if its radio is enabled, selected and the text is non-empty;
      // the stored value is trimmed.
      if ( userSpecifyCharset.isEnabled() && userSpecifyCharset.isSelected() && ! altCharset.getText().isEmpty() )
        result.setProjectFilenameCharset( altCharset.getText().trim() );
    }
    else {
      try {
        // For a cached entry the enum tag of the selected item becomes the name; if saving the
        // selection throws, the name is set to "?".
        result.setNameInCache( ((BEnum) fileInCache.saveValue()).getTag() );
      }
      catch ( Exception ex ) {
        result.setNameInCache("?");
        ex.printStackTrace();
      }
      
      result.setProjectFilenameCharset(""); // not for a cached file
    }
    
    return result;
  }

//////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
	
	private final ToggleCommandGroup<ToggleCommand> toggleDataSource = new ToggleCommandGroup<ToggleCommand>();
	// Both source radios share toggleDataSource, so selecting one deselects the other.
	private final BRadioButton loadFromCache = new BRadioButton( toggleDataSource, lex.get("loadFromCache.label", "Import from cache :") );
	private final BRadioButton loadFromFile = new BRadioButton( toggleDataSource, lex.get("loadFromFile.label", "Import from file :") );
	
	// Holds the cached imported-file names loaded from the service's dynamic enum; its current
	// value stays null when nothing was loaded.
	private final BFrozenEnumFE fileInCache = new BFrozenEnumFE();
	
	private final BLabel fileToImportLbl = new BLabel( lex.get("fileToImport.label", "File to import :") );
	private final BEtsProjectFileOrdFE fileToImport = new BEtsProjectFileOrdFE();
	
	private final BLabel nameDecorationLbl = new BLabel( lex.get("nameDecoration.label", "Name Decoration :") );
  private final BFrozenEnumFE nameDecoration = new BFrozenEnumFE(); 
	
	private final BLabel nameInCacheLbl = new BLabel( lex.get("nameInCache.label", "Name in cache :") );
	private final BTextField nameInCache = new BTextField("", 60 );

	// Separate group so the charset radios toggle independently of the source radios.
	private final ToggleCommandGroup<ToggleCommand> toggleCharset = new ToggleCommandGroup<ToggleCommand>();
	private final BRadioButton useDefaultCharset = new BRadioButton(  toggleCharset, lex.get("knxproj.charset.use.default", "Default project file encoding") );
	private final BRadioButton userSpecifyCharset = new BRadioButton(  toggleCharset, lex.get("knxproj.charset.user.specify", "Override project file encoding:") );
  private final BTextField altCharset = new BTextField(lex.get("knxproj.charset.default.alt", "CP437"), 30 );
	
	// Being static, it is initialized at class initialization, before the instance field
	// initializers above call lex.get.
	private static final Lexicon lex = Lexicon.make(BImportEtsProjectFilePane.class);
}
