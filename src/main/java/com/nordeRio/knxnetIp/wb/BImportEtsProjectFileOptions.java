package com.nordeRio.knxnetIp.wb;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options for importing an ETS project file.
 */
@NiagaraType
@NiagaraProperties(
    {
        @NiagaraProperty(
            name = "loadFromFile",
            type = "boolean",
            defaultValue = "true"
        ),
        @NiagaraProperty(
            name = "sourceFileOrd",
            type = "BOrd",
            defaultValue = "BOrd.NULL"
        ),
        @NiagaraProperty(
            name = "nameInCache",
            type = "String",
            defaultValue = "BString.DEFAULT"
        ),
        @NiagaraProperty(
                name = "projectFilenameCharset",
                type = "String",
                defaultValue = "BString.DEFAULT" 
        )
    }
)
public class BImportEtsProjectFileOptions extends BStruct {
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  //region Property "loadFromFile"

  /**
   * Slot for the {@code loadFromFile} property.
   * @see #getLoadFromFile
   * @see #setLoadFromFile
   */
  public static final Property loadFromFile = newProperty(0, true, null);
  
  /**
   * Get the {@code loadFromFile} property.
   * @see #loadFromFile
   */
  public boolean getLoadFromFile() { return getBoolean(loadFromFile); }
  
  /**
   * Set the {@code loadFromFile} property.
   * @see #loadFromFile
   */
  public void setLoadFromFile(boolean v) { setBoolean(loadFromFile, v, null); }
  
  //endregion Property "loadFromFile"

  //region Property "sourceFileOrd"

  /**
   * Slot for the {@code sourceFileOrd} property.
   * @see #getSourceFileOrd
   * @see #setSourceFileOrd
   */
  public static final Property sourceFileOrd = newProperty(0, BOrd.NULL, null);
  
  /**
   * Get the {@code sourceFileOrd} property.
   * @see #sourceFileOrd
   */
  public BOrd getSourceFileOrd() { return (BOrd)get(sourceFileOrd); }
  
  /**
   * Set the {@code sourceFileOrd} property.
   * @see #sourceFileOrd
   */
  public void setSourceFileOrd(BOrd v) { set(sourceFileOrd, v, null); }
  
  //endregion Property "sourceFileOrd"

  //region Property "nameInCache"

  /**
   * Slot for the {@code nameInCache} property.
   * @see #getNameInCache
   * @see #setNameInCache
   */
  public static final Property nameInCache = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code nameInCache} property.
   * @see #nameInCache
   */
  public String getNameInCache() { return getString(nameInCache); }
  
  /**
   * Set the {@code nameInCache} property.
   * @see #nameInCache
   */
  public void setNameInCache(String v) { setString(nameInCache, v, null); }
  
  //endregion Property "nameInCache"

  //region Property "projectFilenameCharset"

  /**
   * Slot for the {@code projectFilenameCharset} property.
   * @see #getProjectFilenameCharset
   * @see #setProjectFilenameCharset
   */
  public static final Property projectFilenameCharset = newProperty(0, BString.DEFAULT, null);
  
  /**
   * Get the {@code projectFilenameCharset} property.
   * @see #projectFilenameCharset
   */
  public String getProjectFilenameCharset() { return getString(projectFilenameCharset); }
  
  /**
   * Set the {@code projectFilenameCharset} property.
   * @see #projectFilenameCharset
   */
  public void setProjectFilenameCharset(String v) { setString(projectFilenameCharset, v, null); }
  
  //endregion Property "projectFilenameCharset"

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportEtsProjectFileOptions.class);

  /*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  @Override
  public String toDebugString() {
    StringBuilder sb = new StringBuilder();

    if (getLoadFromFile()) {
      sb.append("Import data from file \"");
      sb.append(getSourceFileOrd().toString());
      sb.append("\" into cache with name \"");
    } else {
      sb.append("Load data from cache \"");
    }

    sb.append(getNameInCache());

    sb.append("\"");

    return sb.toString();
  }

}
