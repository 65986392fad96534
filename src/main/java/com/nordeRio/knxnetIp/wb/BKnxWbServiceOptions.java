package com.nordeRio.knxnetIp.wb;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The ETS import settings: the import options, and the choices the import dialog last used.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "attemptImportOfNewerProjectVersions", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "includeUnassociatedGroupAdresses", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "lastPointsDiscoveryFromCache", type = "boolean", defaultValue = "false"),
  @NiagaraProperty(name = "lastUsedKNXFileOrd", type = "BOrd", defaultValue = "BOrd.NULL"),
  @NiagaraProperty(name = "fileNameDecoration", type = "BFileNameDecorationEnum", defaultValue = "BFileNameDecorationEnum.none"),
  @NiagaraProperty(name = "lastAltProjectFilenameCharset", type = "String", defaultValue = "")
})
public class BKnxWbServiceOptions extends BStruct
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property attemptImportOfNewerProjectVersions = newProperty(0, false, null);
  public boolean getAttemptImportOfNewerProjectVersions() { return getBoolean(attemptImportOfNewerProjectVersions); }
  public void setAttemptImportOfNewerProjectVersions(boolean v) { setBoolean(attemptImportOfNewerProjectVersions, v, null); }

  public static final Property includeUnassociatedGroupAdresses = newProperty(0, false, null);
  public boolean getIncludeUnassociatedGroupAdresses() { return getBoolean(includeUnassociatedGroupAdresses); }

  public static final Property lastPointsDiscoveryFromCache = newProperty(0, false, null);
  public boolean getLastPointsDiscoveryFromCache() { return getBoolean(lastPointsDiscoveryFromCache); }
  public void setLastPointsDiscoveryFromCache(boolean v) { setBoolean(lastPointsDiscoveryFromCache, v, null); }

  public static final Property lastUsedKNXFileOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getLastUsedKNXFileOrd() { return (BOrd)get(lastUsedKNXFileOrd); }
  public void setLastUsedKNXFileOrd(BOrd v) { set(lastUsedKNXFileOrd, v, null); }

  public static final Property fileNameDecoration = newProperty(0, BFileNameDecorationEnum.none, null);
  public BFileNameDecorationEnum getFileNameDecoration() { return (BFileNameDecorationEnum)get(fileNameDecoration); }
  public void setFileNameDecoration(BFileNameDecorationEnum v) { set(fileNameDecoration, v, null); }

  public static final Property lastAltProjectFilenameCharset = newProperty(0, "", null);
  public String getLastAltProjectFilenameCharset() { return getString(lastAltProjectFilenameCharset); }
  public void setLastAltProjectFilenameCharset(String v) { setString(lastAltProjectFilenameCharset, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxWbServiceOptions.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/
}
