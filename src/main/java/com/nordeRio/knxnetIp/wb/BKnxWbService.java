package com.nordeRio.knxnetIp.wb;

import com.nordeRio.knxnetIp.ets.EtsImportException;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The KNX workbench service: the ETS import settings and the import cache.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(name = "importOptions", type = "BKnxWbServiceOptions", defaultValue = "new BKnxWbServiceOptions()"),
  @NiagaraProperty(name = "importedFiles", type = "BImportedEtsProjectFiles", defaultValue = "new BImportedEtsProjectFiles()")
})
public class BKnxWbService extends BComponent
{
/*+ ------------ BEGIN BAJADOC - DO NOT EDIT BELOW ------------ +*/

  public static final Property importOptions = newProperty(0, new BKnxWbServiceOptions(), null);

  public static final Property importedFiles = newProperty(0, new BImportedEtsProjectFiles(), null);
  public BImportedEtsProjectFiles getImportedFiles() { return (BImportedEtsProjectFiles)get(importedFiles); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKnxWbService.class);

/*+ ------------ END BAJADOC - DO NOT EDIT ABOVE ------------ +*/

  public static BKnxWbService getService()
  {
    return (BKnxWbService)Sys.getService(TYPE);
  }

  public static BKnxWbServiceOptions getImportSettings()
  {
    return (BKnxWbServiceOptions)getService().get(importOptions);
  }

  /**
   * Starts what the import dialog chose. From a file: finds or makes the cache entry of that
   * name, validates the file on the job (again with the password when one is needed) and runs
   * the import. From the cache: runs the discovery on the cached import, reading no file.
   *
   * @param password the project's password, or null
   * @return the submitted job
   */
  public BEtsProjectFileImportJob importEtsProjectFile(BImportEtsProjectFileOptions options, boolean discoverDevices, char[] password)
    throws EtsImportException
  {
    BKnxWbServiceOptions settings = getImportSettings();
    BImportedEtsProjectFile file = getImportedFiles().getImportedFile(options.getNameInCache());
    if (options.getLoadFromFile())
    {
      if (file == null)
      {
        file = new BImportedEtsProjectFile();
        file.setNameInCache(options.getNameInCache());
      }
      file.setEtsProjectFileOrd(options.getSourceFileOrd());
      file.setProjectFilenameCharset(options.getProjectFilenameCharset());
      // A complete import is reused only while the file is unchanged.
      file.verifyEtsProjectFile();
      settings.setLastUsedKNXFileOrd(options.getSourceFileOrd());
      settings.setLastAltProjectFilenameCharset(options.getProjectFilenameCharset());
    } else if (file == null)
    {
      throw new EtsImportException("No import named \"" + options.getNameInCache() + "\" in the cache.");
    }
    if (!discoverDevices)
    {
      settings.setLastPointsDiscoveryFromCache(!options.getLoadFromFile());
    }

    BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(file, discoverDevices, settings);
    if (options.getLoadFromFile())
    {
      boolean valid = job.validateEtsProjectFile();
      if (!valid && job.isPasswordNeeded() && password != null)
      {
        job.setPassword(password);
        valid = job.validateEtsProjectFile();
      }
      if (!valid)
      {
        throw new EtsImportException(job.isPasswordNeeded() && password == null
          ? "The project file is password protected; a password is needed."
          : "Not a valid ETS project file: " + options.getSourceFileOrd() + job.getImportProblemReports().getImportProblemReportString());
      }
    } else
    {
      job.setUseCachedData(true);
    }
    job.submit(null);
    return job;
  }
}
