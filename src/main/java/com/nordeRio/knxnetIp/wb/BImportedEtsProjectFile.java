package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One ETS project file in the import cache: where it came from, how far its import got, the
 * parsed project and the devices and points interpreted from it.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "nameInCache", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "etsProjectFileOrd", type = "BOrd", defaultValue = "BOrd.NULL"),
  @NiagaraProperty(name = "projectFilenameCharset", type = "String", defaultValue = ""),
  @NiagaraProperty(name = "importState", type = "BEtsProjectFileImportStateEnum", defaultValue = "BEtsProjectFileImportStateEnum.notImported"),
  @NiagaraProperty(name = "lastVerificationResult", type = "BEtsProjectFileVerificationResultEnum", defaultValue = "BEtsProjectFileVerificationResultEnum.NotVerified"),
  @NiagaraProperty(name = "lastImportedFileModificationTime", type = "BAbsTime", defaultValue = "BAbsTime.NULL"),
  @NiagaraProperty(name = "etsNamespace", type = "BEtsNameSpaceEnum", defaultValue = "BEtsNameSpaceEnum.DEFAULT"),
  @NiagaraProperty(name = "etsProjectFile", type = "BEtsProjectFile", defaultValue = "new BEtsProjectFile()"),
  @NiagaraProperty(name = "importedDevices", type = "BVector", defaultValue = "new BVector()"),
  @NiagaraProperty(name = "importedPoints", type = "BVector", defaultValue = "new BVector()")
})
@NiagaraActions({
  @NiagaraAction(name = "clearImportCache"),
  @NiagaraAction(name = "saveToCache")
})
public class BImportedEtsProjectFile extends BComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property nameInCache = newProperty(0, "", null);
  public String getNameInCache() { return getString(nameInCache); }
  public void setNameInCache(String v) { setString(nameInCache, v, null); }

  public static final Property etsProjectFileOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getEtsProjectFileOrd() { return (BOrd)get(etsProjectFileOrd); }
  public void setEtsProjectFileOrd(BOrd v) { set(etsProjectFileOrd, v, null); }

  // "" means the platform's default charset.
  public static final Property projectFilenameCharset = newProperty(0, "", null);
  public String getProjectFilenameCharset() { return getString(projectFilenameCharset); }
  public void setProjectFilenameCharset(String v) { setString(projectFilenameCharset, v, null); }

  public static final Property importState = newProperty(0, BEtsProjectFileImportStateEnum.notImported, null);
  public BEtsProjectFileImportStateEnum getImportState() { return (BEtsProjectFileImportStateEnum)get(importState); }
  public void setImportState(BEtsProjectFileImportStateEnum v) { set(importState, v, null); }

  public static final Property lastVerificationResult = newProperty(0, BEtsProjectFileVerificationResultEnum.NotVerified, null);
  public BEtsProjectFileVerificationResultEnum getLastVerificationResult() { return (BEtsProjectFileVerificationResultEnum)get(lastVerificationResult); }
  public void setLastVerificationResult(BEtsProjectFileVerificationResultEnum v) { set(lastVerificationResult, v, null); }

  public static final Property lastImportedFileModificationTime = newProperty(0, BAbsTime.NULL, null);
  public BAbsTime getLastImportedFileModificationTime() { return (BAbsTime)get(lastImportedFileModificationTime); }
  public void setLastImportedFileModificationTime(BAbsTime v) { set(lastImportedFileModificationTime, v, null); }

  public static final Property etsNamespace = newProperty(0, BEtsNameSpaceEnum.DEFAULT, null);
  public BEtsNameSpaceEnum getEtsNamespace() { return (BEtsNameSpaceEnum)get(etsNamespace); }
  public void setEtsNamespace(BEtsNameSpaceEnum v) { set(etsNamespace, v, null); }

  public static final Property etsProjectFile = newProperty(0, new BEtsProjectFile(), null);
  public BEtsProjectFile getEtsProjectFile() { return (BEtsProjectFile)get(etsProjectFile); }

  public static final Property importedDevices = newProperty(0, new BVector(), null);
  public BVector getImportedDevices() { return (BVector)get(importedDevices); }

  public static final Property importedPoints = newProperty(0, new BVector(), null);
  public BVector getImportedPoints() { return (BVector)get(importedPoints); }

  public static final Action clearImportCache = newAction(0, null);

  public static final Action saveToCache = newAction(0, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImportedEtsProjectFile.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  /**
   * Drops the interpreted devices and points, which every import makes again. The parsed project
   * is dropped too, unless a complete import of the unchanged file can be reused.
   */
  public void doClearImportCache()
  {
    clearImportedDevicesAndPoints();
    if (getLastVerificationResult() != BEtsProjectFileVerificationResultEnum.FileOk
      || !getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
    {
      set(etsProjectFile, new BEtsProjectFile(), null);
    }
  }

  // Puts this entry into the service's cache, under its name in cache.
  public void doSaveToCache()
  {
    if (getParent() == null)
    {
      BKnxWbService.getService().getImportedFiles().add(SlotPath.escape(getNameInCache()), this);
    }
  }

  // FileOk while the source file has the modification time of the last import.
  public void verifyEtsProjectFile()
  {
    BEtsProjectFileVerificationResultEnum result;
    try
    {
      BIFile file = (BIFile)getEtsProjectFileOrd().get();
      result = file.getLastModified().equals(getLastImportedFileModificationTime())
        ? BEtsProjectFileVerificationResultEnum.FileOk : BEtsProjectFileVerificationResultEnum.FileModified;
    } catch (Exception e)
    {
      result = BEtsProjectFileVerificationResultEnum.FileNotFound;
    }
    setLastVerificationResult(result);
  }

  public void clearImportedDevicesAndPoints()
  {
    set(importedDevices, new BVector(), null);
    set(importedPoints, new BVector(), null);
  }

  // False if a device with that individual address is already there.
  public boolean addImportedDevice(BImportedEtsDevice device)
  {
    String name = SlotPath.escape(device.getAddress());
    if (getImportedDevices().get(name) != null)
    {
      return false;
    }
    getImportedDevices().add(name, device);
    return true;
  }

  public void addImportedPoint(BImportedEtsPoint point)
  {
    getImportedPoints().add(null, point);
  }

  public void interpretImportedDevicesAsDiscoveryDevices(BEtsProjectFileImportJob job)
  {
    job.setDiscoveredDevices(toDiscoveryRows(job, getImportedDevices().getChildren(BImportedEtsDevice.class)));
  }

  public void interpretImportedPointsAsDiscoveryPoints(BEtsProjectFileImportJob job)
  {
    job.setDiscoveredPoints(toDiscoveryRows(job, getImportedPoints().getChildren(BImportedEtsPoint.class)));
  }

  // One copy per imported row, so the job's rows don't change with a later import.
  private static BVector toDiscoveryRows(BEtsProjectFileImportJob job, BStruct[] rows)
  {
    BVector vector = new BVector();
    for (int i = 0; i < rows.length && !job.isCancelled(); i++)
    {
      vector.add(rows[i].getName(), rows[i].newCopy());
      job.updateProgress((i + 1) * 100 / rows.length);
    }
    return vector;
  }
}
