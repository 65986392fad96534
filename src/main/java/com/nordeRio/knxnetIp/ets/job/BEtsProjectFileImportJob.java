package com.nordeRio.knxnetIp.ets.job;

import com.nordeRio.knxnetIp.ets.BEtsImportableComponent;
import com.nordeRio.knxnetIp.ets.BEtsImportableSubFileComponent;
import com.nordeRio.knxnetIp.ets.BEtsProjectFile;
import com.nordeRio.knxnetIp.ets.BEtsSubFileEntry;
import com.nordeRio.knxnetIp.ets.ETS6PasswordHasher;
import com.nordeRio.knxnetIp.ets.EtsImportException;
import com.nordeRio.knxnetIp.ets.EtsUtil;
import com.nordeRio.knxnetIp.ets.enums.BEtsAttributeTypeEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsNameSpaceEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileVerificationResultEnum;
import com.nordeRio.knxnetIp.ets.manufacturer.BEtsManufacturerData;
import com.nordeRio.knxnetIp.ets.master.BEtsMasterData;
import com.nordeRio.knxnetIp.ets.master.importSpecs.BEtsMasterDataImportSpec;
import com.nordeRio.knxnetIp.ets.project.BEtsProject;
import com.nordeRio.knxnetIp.job.IDevicesJob;
import com.nordeRio.knxnetIp.wb.BImportedEtsProjectFile;
import com.nordeRio.knxnetIp.wb.BKnxWbServiceOptions;
import com.nordeRio.knxnetIp.xml.IXmlImporterHelper;
import com.nordeRio.knxnetIp.xml.ImportProblemReports;
import com.nordeRio.knxnetIp.xml.XmlImporter;
import com.nordeRio.knxnetIp.xml.XmlPropertyImportSpec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.zip.BZipFile;
import javax.baja.file.zip.BZipSpace;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.LocalFileHeader;

@NiagaraType
@NiagaraProperties
({
	@NiagaraProperty(name = "etsProjectFileOrd", type = "BOrd", defaultValue = "BOrd.NULL"),
	@NiagaraProperty(name = "useCachedData", type = "boolean", defaultValue = "false"),
	@NiagaraProperty(name = "discoveredDevices", type = "BVector", defaultValue = "new BVector()", flags = Flags.READONLY),
	@NiagaraProperty(name = "discoveredPoints", type = "BVector", defaultValue = "new BVector()", flags = Flags.READONLY)
})
@NiagaraTopic(name = "deviceLearned")
public final class BEtsProjectFileImportJob
	extends BSimpleJob
	implements IXmlImporterHelper, IDevicesJob
{

	/*-
	+------------------------------------------------------------------------------------------+
	|                   BEGIN: FrameWork (Business Information Model) method                   |
	+------------------------------------------------------------------------------------------+
	-*/

	///////////////////////////////////////////////////////////////////////////
	// Property "etsProjectFileOrd"
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code etsProjectFileOrd} property. Provides access to the ETS project file's BOrd.
	 * 
	 */
	public static final Property etsProjectFileOrd = newProperty( 0, BOrd.NULL, null );


	/**
	 * Get the {@code etsProjectFileOrd} property. Provides access to the ETS project file's BOrd.
	 * 
	 * @return the property value as a {@code BOrd}
	 * @see #etsProjectFileOrd
	 */
	public BOrd getEtsProjectFileOrd() { return( BOrd )get( etsProjectFileOrd ); }


	/**
	 * Set the {@code etsProjectFileOrd} property.
	 * @param v - property value as a BOrd
	 * @see #etsProjectFileOrd
	 */
	public void setEtsProjectFileOrd( BOrd v ) { set( etsProjectFileOrd, v, null ); }


	///////////////////////////////////////////////////////////////////////////
	// Property "useCachedData"
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code useCachedData} property. Specifies whether to use cached data that was
	 *  created during the BEtsProjectFileImportJob run.
	 * 
	 */
	public static final Property useCachedData = newProperty( 0, false, null );


	/**
	 * Get the {@code useCachedData} property. Specifies whether to use cached data that
	 *  was created during the BEtsProjectFileImportJob run.
	 * 
	 * @return the property value as a boolean
	 * @see #useCachedData
	 */
	public boolean getUseCachedData() { return getBoolean( useCachedData ); }


	/**
	 * Set the {@code useCachedData} property.
	 * @param v - property value as a boolean
	 * @see #useCachedData
	 */
	public void setUseCachedData( boolean v ) { setBoolean( useCachedData, v, null ); }

	///////////////////////////////////////////////////////////////////////////
	// Property "discoveredDevices"
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code discoveredDevices} property.
	 *	The discoveredDevices property is provided as a container for discovered devices.
	 *
	 */
	public static final Property discoveredDevices = newProperty( Flags.READONLY, new BVector(), null );


	/**
	 * Get the {@code discoveredDevices} property.
	 *	The discoveredDevices property is provided as a container for discovered devices.
	 *
	 * @return the property value as a BVector
	 * @see #discoveredDevices
	 */
	public BVector getDiscoveredDevices() { return( BVector )get( discoveredDevices ); }


	/**
	 * Set the {@code discoveredDevices} property.
	 * @param v - property value as a BVector
	 * @see #discoveredDevices
	 */
	public void setDiscoveredDevices( BVector v ) { set( discoveredDevices, v, null ); }


	///////////////////////////////////////////////////////////////////////////
	// Property "discoveredPoints"
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code discoveredPoints} property.
	 *	The discoveredPoints property is provided as a container for discovered points.
	 *
	 */
	public static final Property discoveredPoints = newProperty( Flags.READONLY, new BVector(), null );


	/**
	 * Get the {@code discoveredPoints} property.
	 *	The discoveredPoints property is provided as a container for discovered points.
	 *	
	 * @return the property value as a BVector
	 * @see #discoveredPoints
	 */
	public BVector getDiscoveredPoints() { return( BVector )get( discoveredPoints ); }


	/**
	 * Set the {@code discoveredPoints} property.
	 * @param v - property value as a BVector
	 * @see #discoveredPoints
	 */
	public void setDiscoveredPoints( BVector v ) { set( discoveredPoints, v, null ); }


	///////////////////////////////////////////////////////////////////////////
	// Topic "deviceLearned"
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Slot for the {@code deviceLearned} event. Fired whenever a new device has been
	 *  induced into the shadow network by rediscovering.
	 * 
	 */
	public static final Topic deviceLearned = newTopic( 0, null );


	/**
	 * Fire an event for the {@code deviceLearned} topic. Fired whenever a new device has
	 *  been induced into the shadow network by rediscovering.
	 * @param event the event to fire.  The
	 *   type must be agreeable with BValue.
	 * @see #deviceLearned
	 */
	public void fireDeviceLearned( BValue event ) { fire( deviceLearned, event, null ); }


	///////////////////////////////////////////////////////////////////////////
	// Type
	///////////////////////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }


	/**TYPE - Static Type field for this Java class.*/
	public static final Type TYPE = Sys.loadType( BEtsProjectFileImportJob.class );

	/*-
	 +------------------------------------------------------------------------------------------+
	 |                    END: FrameWork (Business Information Model) method                    |
	 +------------------------------------------------------------------------------------------+
	 -*/

	/**
	 * Constructor (but not its use) is provided for FrameWork (Niagara) instantiation of this BSimpleJob.
	 */
	public BEtsProjectFileImportJob()
	{
	}

	/**
	 * Creates a {@code BEtsProjectFileImportJob} for the given imported ETS project file.
	 * 
	 * @param etsProjectFile - the imported ETS project file
	 * @param discoverDevices - {@code true} to interpret the import as discovered devices, {@code false} for discovered points
	 * @param importOptions - the import options
	 * @return constructed BEtsProjectFileImportJob
	 */
	public static BEtsProjectFileImportJob make(BImportedEtsProjectFile etsProjectFile, boolean discoverDevices, BKnxWbServiceOptions importOptions)
	{
		return factory(etsProjectFile, discoverDevices, importOptions);
	}

	private static BEtsProjectFileImportJob factory(BImportedEtsProjectFile etsProjectFile, boolean discoverDevices, BKnxWbServiceOptions importOptions)
	{
		BEtsProjectFileImportJob job = new BEtsProjectFileImportJob();
		job.importedEtsProjectFile = etsProjectFile;
		job.discoverDevices = discoverDevices;
		// Options are copied when the job is made, so changing them later has no effect on this
		// job.
		job.importNewerProjectVersions = importOptions.getAttemptImportOfNewerProjectVersions();
		job.includeUnassociatedGroupAdresses = importOptions.getIncludeUnassociatedGroupAdresses();

		return job;
	}

	/**
	 * To import an ETS project file.
	 * 
	 * @param cx - the context
	 * @throws Exception
	 */
	@Override
	public void run(Context cx) throws Exception
	{
		try
		{
			// The offset is reset so a rerun of the same job starts the bar at zero.
			progressOffset = 0;
			if (!getUseCachedData())
			{
				importEtsProjectFile();

				// A cancel during import marks the file canceled only if the import had started,
				// leaving a failed or completed state as it is.
				if (getJobState().equals(BJobState.canceling))
				{
					if (importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted))
					{
						importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importCanceled);
					}
					canceled();
				}
				// importFailed is kept. Only an import that is still running and still
				// importStarted is promoted to importComplete.
				if (getJobState().isRunning() && importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted))
				{
					importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importComplete);
				}
				// The cache is saved whatever the outcome, including after a cancel or failure.
				importedEtsProjectFile.doSaveToCache();
			} else
			{
				// Cached data skips the import entirely; only the discovery step below runs.
				Thread.sleep(100);
			}
			// After import is complete let's process discovered devices.
			if (getJobState().isRunning() && importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
			{
				// Discovery gets whatever is left above the offset. After a full import (about 70)
				// and interpretation (15) the offset is about 85, so the scale is 0.15 and
				// discovery's 0..100 maps onto 85..100. With cached data the offset stays 0 and
				// discovery spans the whole bar.
				progressScale = (100 - progressOffset) / 100F;
				if (discoverDevices) {
					importedEtsProjectFile.interpretImportedDevicesAsDiscoveryDevices(this);
				} else {
					importedEtsProjectFile.interpretImportedPointsAsDiscoveryPoints(this);
				}
				
				ImportProblemReports importProblemReports = getImportProblemReports();
				// Problems gathered during interpretation or discovery fail the job even though no
				// exception was thrown.
				if (importProblemReports != null && !importProblemReports.isEmpty())
				{
					failed(new Exception("Cannot validate source file" + importProblemReports.getImportProblemReportString()));
				}
				if (getJobState().equals(BJobState.canceling))
				{
					canceled();
				}
			}
		} catch (Exception e)
		{
			log().failed(e.toString());
			e.printStackTrace();
			// The original exception is wrapped, so callers see it as the cause.
			throw new Exception(e);
		}
	}

	@Override
	public void success()
	{
		// failed() or canceled() may already have completed the job in run(). This keeps that
		// terminal state instead of overwriting it with success.
		if (!getJobState().isComplete())
		{
			super.success();
		}
	}

	public BVector getLearnedDevices() {
		return getDiscoveredDevices();
	}

	/**
	 * 
	 * This function validates the ETS project file (zip file).
	 * 
	 * @return returns boolean {@code true} if the ETS project file is validated; otherwise {@code false}
	 * @throws EtsImportException
	 */
	public boolean validateEtsProjectFile() throws EtsImportException
	{
		BOrd etsProjectFileOrd = validateEtsProjectFileOrd();
		// If we make it to this point, "etsProjectFileOrd" points to a doc named <filename>".knxproj".
		// Let's try and open an instance of the new (knxproj) ETS project (now the PROJECT FILE).
		BObject oSrcFile;
		try
		{
			oSrcFile = etsProjectFileOrd.get();
		} catch (Exception e)
		{
			// An ord that cannot be resolved is reported as FileNotFound and returns false. Any
			// other failure below is recorded and thrown.
			getImportProblemReports().add("Import source file \"" + etsProjectFileOrd + "\" not found.");
			importedEtsProjectFile.setLastVerificationResult(BEtsProjectFileVerificationResultEnum.FileNotFound);
			return false;
		}

		BIFileStore srcFileStore = ((BIFile)oSrcFile).getStore();
		boolean contentValidated;

		BZipFile zipEtsProjectFile = null;
		try
		{
			zipEtsProjectFile = new BZipFile(srcFileStore, getUserSpecifiedCharset());
			contentValidated = validateEtsProjectFileContent(zipEtsProjectFile);
		} catch (Exception e)
		{
			String msg = e.getMessage();
			if (msg == null)
			{
				// Some exceptions carry no message, so the class name is used to keep the report
				// non-empty.
				msg = e.getClass().getSimpleName();
			}
			getImportProblemReports().add(msg);
			throw logErrorAndGenerateException(msg, e);
		} finally
		{
			if (zipEtsProjectFile != null && zipEtsProjectFile.isOpen())
			{
				zipEtsProjectFile.close();
			}
			zipEtsProjectFile = null;
		}

		return contentValidated;
	}

	private BOrd validateEtsProjectFileOrd() throws EtsImportException
	{
		// Null, BOrd.NULL and a blank ord string are all treated as no file specified.
		if (importedEtsProjectFile == null || importedEtsProjectFile.getEtsProjectFileOrd() == null ||
			importedEtsProjectFile.getEtsProjectFileOrd() == BOrd.NULL || importedEtsProjectFile.getEtsProjectFileOrd().toString().trim().equals(""))
		{
			throw logErrorAndGenerateException("No ETS project file specified to import.");
		}

		// If we make it to this point, "etsProjectFileOrd" points to some type of document.
		// Let's make sure that the document name is a valid ETS project file name.

		BOrd etsProjectFileOrd = importedEtsProjectFile.getEtsProjectFileOrd();
		if (!etsProjectFileOrd.isValue())
		{
			throw logErrorAndGenerateException("The BOrd (of an ETS project file) is not a value.");
		}

		// BUT... Is the filename valid?
		String etsProjectFileName = etsProjectFileOrd.asValue().toString();
		if (!EtsUtil.validEtsProjectFilename(etsProjectFileName)) {
			String error = EtsUtil.invalidEtsProjectFileName(etsProjectFileName);
			throw logErrorAndGenerateException(error);
		}

		logMessage("The etsProjectFileOrd filename DOES end with '.knxproj'.");

		return etsProjectFileOrd;
	}

	/**
	 * This function validates the ETS project file contents. (The contents of the zip file.)
	 * 
	 * @param zipEtsProjectFile
	 * @return
	 * @throws Exception
	 */
	private boolean validateEtsProjectFileContent(BZipFile zipEtsProjectFile)
		throws Exception
	{
		boolean bRet = false;
		if (zipEtsProjectFile != null)
		{
			logMessage("The ETS project file supplied IS an 'instance of' BZipFile.");
			logMessage("zipEtsProjectFile.getFileName() = '" + zipEtsProjectFile.getFileName() + "'.");
			zipEtsProjectFile.open();
			BZipSpace zipSpace = new BZipSpace(zipEtsProjectFile, getUserSpecifiedCharset());
			bRet = validateEtsProjectFileRootFolder(zipSpace);
		} else
		{
			logMessage("The ETS project file supplied is NOT an 'instance of' BZipFile.");
		}
		return bRet;
	}

	private boolean validateEtsProjectFileRootFolder(BZipSpace zipSpace)
		throws Exception
	{
		m_bFoundKnxMaster = false;
		m_bPasswordNeeded = false;

		// Reset on each validation so the import that follows sees only this run's pairs.
		fileFolderPairs = new Vector<>(10, 10);
		boolean bFoundKnxMaster = false;
		final ArrayList<KnxFileFolderPair> ffps = new ArrayList<>(10);

		BIFile[] files = zipSpace.listFiles();
		logMessage("Files in zip file : " + files.length);
		for (int i = 0; i < files.length; i++)
		{
			BIFile f = files[i];
			logMessage("File " + (i + 1) + " name : " + f.getFileName());

			// ".validation" is matched case-insensitively and never becomes a pair.
			if (checkSkip(f)) {
				if (log.isLoggable(Level.FINE)) {
					log.fine("Skipping file" + f.getFileName());
				}
				continue;
			}

			// Root entries are grouped by base name, so "X", "X.zip" and "X.signature" end up in
			// one pair whatever order the zip lists them in. Only the direct files of a folder are
			// recorded; nested subfolders are not.
			if (!f.getFileName().equals("knx_master.xml"))
			{
				if (f.isDirectory())
				{
					KnxFileFolderPair kffp = null;
					for (KnxFileFolderPair loopKffp : ffps)
					{
						if (loopKffp.baseName.equals(f.getFileName()))
						{
							loopKffp.foundFolder = true;
							kffp = loopKffp;
							break;
						}
					}
					if (kffp == null)
					{
						kffp = new KnxFileFolderPair();
						kffp.baseName = f.getFileName();
						kffp.foundFolder = true;
						if (!ffps.contains(kffp))
						{
							ffps.add(kffp);
						} else {
							log.warning("Illegal State - file/folder pair: " + kffp.baseName);
						}
					}

					BIFile[] subFiles = zipSpace.getChildren(f);
					final ArrayList<KnxFile> vFiles = new ArrayList<>(10);
					for (BIFile subFile : subFiles)
					{
						if (!subFile.isDirectory())
						{
							KnxFile knxFile = new KnxFile();
							knxFile.fileName = subFile.getFileName();
							knxFile.size = subFile.getSize();
							vFiles.add(knxFile);
						}
					}
					vFiles.trimToSize();
					
					kffp.files = vFiles.toArray(new KnxFile[0]);
				} else {
					boolean bFoundIt = false;
					String fileName = f.getFileName();
					String baseName = FileUtil.getBase(fileName);
					for (KnxFileFolderPair fileFolderPair : ffps)
					{
						if (fileFolderPair.baseName.equals(baseName))
						{
							bFoundIt = true;
							if (f.getExtension().equals("zip"))
							{
								parseZipFile(f, fileFolderPair);
							}
							if (f.getExtension().equals("signature"))
							{
								fileFolderPair.foundSignatureFile = true;
							}
							break;
						}
					}
					if (!bFoundIt)
					{
						KnxFileFolderPair newKFFP = new KnxFileFolderPair();
						newKFFP.baseName = baseName;
						if (f.getExtension().equals("zip"))
						{
							parseZipFile(f, newKFFP);
						}
						if (f.getExtension().equals("signature"))
						{
							newKFFP.foundSignatureFile = true;
						}
						if (!ffps.contains(newKFFP))
						{
							ffps.add(newKFFP);
						} else {
							log.warning("Illegal State - file/folder pair: " + newKFFP.baseName);
						}
					}
				}
			} else
			{
				// Only the first knx_master.xml entry is recorded.
				if (!bFoundKnxMaster)
				{
					bFoundKnxMaster = true;
					m_bFoundKnxMaster = true;
					KnxFile knxFile = new KnxFile();
					knxFile.fileName = f.getFileName();
					knxFile.size = f.getSize();
					m_knxFile_Master = knxFile;
				}
			}
		}
		ffps.trimToSize();

		if (!bFoundKnxMaster || ffps.isEmpty())
		{
			return false;
		}

		boolean foundProblem = false;
		for (KnxFileFolderPair fileFolderPair : ffps)
		{
			if (fileFolderPair.baseName == null || fileFolderPair.baseName.equals("")) {
				foundProblem = true;
				continue;
			}
			// A pair is accepted only when its base name is exactly six characters long and a
			// matching .signature file was found. "M-" names also need a folder. "P-" names need a
			// folder or a .zip, and a .zip sets m_bPasswordNeeded. Anything else, including an
			// empty base name, fails validation.
			if (fileFolderPair.baseName.length() == 6 && fileFolderPair.foundSignatureFile)
 {
	 if (fileFolderPair.baseName.startsWith("M-") && fileFolderPair.foundFolder)
	 {
		fileFolderPair.isManufacturer = true;
		fileFolderPairs.add(fileFolderPair);
	 }
	 if (fileFolderPair.baseName.startsWith("P-") && (fileFolderPair.foundFolder || fileFolderPair.foundZipFile))
	 {
		fileFolderPair.isProject = true;
		fileFolderPairs.add(fileFolderPair);
		if (fileFolderPair.foundZipFile)
		{
			m_bPasswordNeeded = true;
		}
	 }
	 if (!fileFolderPair.isManufacturer && !fileFolderPair.isProject)
	 {
		foundProblem = true;
	 }
			} else
 {
				foundProblem = true;
			}
		}
		fileFolderPairs.trimToSize();
		
		if (foundProblem)
		{
			return false;
		}

		// A project that needs a password fails validation until setPassword has been called.
		// Without a password, parseZipFile also leaves the pair's file list unset.
		if (m_bPasswordNeeded && m_sPassword == null)
		{
			return false;
		}

		return true;
	}

  private static boolean checkSkip(final BIFile file) {
		final String name = file.getFileName();
		return name.equalsIgnoreCase(".validation");
  }

	private void parseZipFile(BIFile zipFile, KnxFileFolderPair fileFolderPair) throws IOException, EtsImportException {
		log.fine(() -> "> parseZipFile: " + zipFile.getFileName());

		fileFolderPair.foundZipFile = true;
		// Without a password the inner zip is only flagged and not opened, so its entries
		// contribute nothing to the progress sizing.
		if (m_sPassword != null)
		{
			File tempFile = null;
			try {
				tempFile = extractFile(zipFile);
				try (final ZipFile innerZip = new ZipFile(tempFile)) {
					innerZip.setCharset(getUserSpecifiedCharset());

					final ArrayList<KnxFile> vFiles = new ArrayList<>(10);
					boolean passwordApplied = false;
					for (final FileHeader zipEntry : innerZip.getFileHeaders()) {
						if (!zipEntry.isDirectory()) {
							if (!passwordApplied) {
								// The password is hashed against the first non-directory header
								// and set once on the inner zip. It is then reused for every later
								// entry.
								innerZip.setPassword(ETS6PasswordHasher.hashIfFileHeaderRequires(m_sPassword, zipEntry));
								passwordApplied = true;
							}
							final KnxFile knxFile = new KnxFile();
							knxFile.fileName = zipEntry.getFileName();
							knxFile.size = zipEntry.getUncompressedSize();
							vFiles.add(knxFile);
						}
					}
					vFiles.trimToSize();
					fileFolderPair.files = vFiles.toArray(new KnxFile[0]);
				}
			} finally {
				if (tempFile != null)
				{
					// The extracted copy is removed even when opening or listing the inner zip
					// throws.
					tempFile.delete();
				}
			}
		}
	}

	/**
	 * This function imports the ETS project file.
	 * 
	 */
	private void importEtsProjectFile() throws Exception
	{
		try
		{
			// Run a 'pre-clean'.
			importedEtsProjectFile.doClearImportCache();

			// Verify that we have a KNX ETS project file (.knxproj)
			BOrd etsProjectFileOrd = validateEtsProjectFileOrd();

			try
			{
				boolean bContentProcessed;
				// A previous complete import with a FileOk verification is reused. Parsing is
				// skipped, but interpretation below still runs.
				if (importedEtsProjectFile.getLastVerificationResult() == BEtsProjectFileVerificationResultEnum.FileOk
					&& importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importComplete))
				{
					// Using Cached Import
					if (log.isLoggable(Level.FINE))
					{
						log.fine(TYPE.getTypeName() + "::importEtsProjectFile - Using Cached Import");
						log.fine("\timportedEtsProjectFile.getLastVerificationResult().getTag() = " + importedEtsProjectFile.getLastVerificationResult().getTag());
					}
					bContentProcessed = true;
				} else
				{
					// NOT Using Cached Import
					if (log.isLoggable(Level.FINE))
					{
						log.fine(TYPE.getTypeName() + "::importEtsProjectFile - NOT Using Cached Import");
						log.fine("\timportedEtsProjectFile.getLastVerificationResult().getTag() = " + importedEtsProjectFile.getLastVerificationResult().getTag());
					}

					// Marked as started before parsing, so run() only marks the file canceled or
					// complete if an import actually began.
					importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importStarted);
					BIFileStore srcFileStore = ((BIFile)etsProjectFileOrd.get()).getStore();
					BZipFile zipEtsProjectFile = null;
					try
					{
						zipEtsProjectFile = new BZipFile(srcFileStore, getUserSpecifiedCharset());
						bContentProcessed = processEtsProjectFileContent(zipEtsProjectFile);
						// The modification time and verification are recorded only for a fully
						// processed import whose state was not changed meanwhile.
						if (bContentProcessed
							&& importedEtsProjectFile.getImportState().equals(BEtsProjectFileImportStateEnum.importStarted)) {
							importedEtsProjectFile.setLastImportedFileModificationTime(zipEtsProjectFile.getLastModified());
							importedEtsProjectFile.verifyEtsProjectFile();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						final String s = "ERROR: - An Exception occurred in function 'importEtsProjectFile()' in 'BEtsProjectFileImportJob.java'.\n\r" + e.getMessage();
						getImportProblemReports().add(s);
						throw new Exception(s, e);
					} finally
					{
						if (zipEtsProjectFile != null && zipEtsProjectFile.isOpen())
						{
							zipEtsProjectFile.close();
						}
						zipEtsProjectFile = null;
					}
				}

				// Deal with interpretation of ETS elements as imported devices and imported points.
				if (bContentProcessed)
				{
					progressScale = ETS_PROJECT_INTERPRET_PORTION;
					final EtsProjectInterpreter interpreter = getProjectInterpreter(importedEtsProjectFile);
					interpreter.interpretEtsElementsAsImportedDevicesAndPoints(this);
					// Interpretation advances the offset by 15 points on top of whatever the
					// import phase added.
					progressOffset = progressOffset + (progressScale * 100);
				} else if (getJobState().isRunning())
				{
					// A content step that stopped without throwing leaves the import incomplete.
					getImportProblemReports().add("The ETS project file's content was not imported completely.");
				}

				// Problems collected without any exception still fail the job, but only while it
				// is running.
				if (getJobState().isRunning() && importProblemReports != null && !importProblemReports.isEmpty())
				{
					// If we got here without throwing, but have import problems, fail job
					logError(importProblemReports.getImportProblemReportString());
					failed(null);
					importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importFailed);
				}

			} catch (Exception e)
			{
				// Failures inside the import are recorded on the job and in the file state rather
				// than rethrown, so run() still goes on to save the cache.
				failed(e);
				importedEtsProjectFile.setImportState(BEtsProjectFileImportStateEnum.importFailed);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	private EtsProjectInterpreter getProjectInterpreter(BImportedEtsProjectFile importedEtsProjectFile) {
		final int namespaceVer = importedEtsProjectFile.getEtsNamespace().getOrdinal();
		// Ordinals below 6 use PreVersion20Interpreter, 6 uses Version20Interpreter, and anything
		// higher uses the base EtsProjectInterpreter.
		if (namespaceVer < BEtsNameSpaceEnum.VER_20) {
			return new PreVersion20Interpreter(importedEtsProjectFile.getEtsProjectFile(), this);
		} else if (namespaceVer == BEtsNameSpaceEnum.VER_20) {
			return new Version20Interpreter(importedEtsProjectFile.getEtsProjectFile(), this);
		} else {
			return new EtsProjectInterpreter(importedEtsProjectFile.getEtsProjectFile(), this);
		}
	}

	private boolean processEtsProjectFileContent(BZipFile zipEtsProjectFile)
		throws Exception
	{
		boolean bRet = false;
		if (zipEtsProjectFile != null)
		{
			logMessage("The ETS project file supplied IS an 'instance of' BZipFile.");
			logMessage("zipEtsProjectFile.getFileName() = '" + zipEtsProjectFile.getFileName() + "'.");
			zipEtsProjectFile.open();
			BZipSpace zipSpace = new BZipSpace(zipEtsProjectFile, getUserSpecifiedCharset());

			// Calc progress info.
			long totalSize = m_knxFile_Master.size;
			// This needs validateEtsProjectFileRootFolder to have run on this same job first,
			// because only it sets m_knxFile_Master and fileFolderPairs. totalSize is the size of
			// knx_master.xml plus every file listed for the accepted pairs.
			for (KnxFileFolderPair fileFolderPair : fileFolderPairs)
			{
				for (int j = 0; j < fileFolderPair.files.length; j++)
				{
					KnxFile knxFile = fileFolderPair.files[j];
					totalSize = totalSize + knxFile.size;
				}
			}
			// The import of the project data is given ~70% of the total progress,
			// so the progress scale is set at that factor (0.70f).
			m_knxFile_Master.scale = ETS_PROJECT_IMPORT_PORTION * m_knxFile_Master.size / totalSize;
			// Each file's scale is its share of totalSize times ETS_PROJECT_IMPORT_PORTION, so all
			// the import files together cover 70 percent of the bar. With a 100-byte
			// knx_master.xml and 900 bytes of other files, the master gets 0.7 * 100 / 1000 =
			// 0.07, which is 7 percent.
			for (KnxFileFolderPair fileFolderPair : fileFolderPairs)
			{
				for (int j = 0; j < fileFolderPair.files.length; j++)
				{
					KnxFile knxFile = fileFolderPair.files[j];
					knxFile.scale = ETS_PROJECT_IMPORT_PORTION * knxFile.size / totalSize;
				}
			}
			// End Calc Progress Info

			if (!getJobState().isRunning())
			{
				return false;
			}
			if (m_bFoundKnxMaster)
			{
				try
				{
					// A master that fails to load stops the import before any sub-folder. A throw
					// is rewrapped to name knx_master.xml.
					if (!processEtsProjectFileMaster(zipSpace))
					{
						return false;
					}
				} catch (Throwable x)
				{
					throw new Exception("There was a problem loading/parsing the 'knx_master.xml' file.", x);
				}
			}
			if (!getJobState().isRunning())
			{
				return false;
			}
			// Two passes keep every project pair ahead of every manufacturer pair, whatever their
			// order in the zip.
			boolean bSubFoldersImported = false;
			boolean bSubFoldersImportedOK = true;
			if (m_bFoundKnxMaster && !fileFolderPairs.isEmpty())
			{
				// Import Project data folders first...
				for (KnxFileFolderPair fileFolderPair : fileFolderPairs)
				{
					if (fileFolderPair.isProject)
					{
						try
						{
							bSubFoldersImportedOK &= processEtsProjectFileSubFolder(zipSpace, fileFolderPair);
						} catch (Throwable x)
						{
							bSubFoldersImportedOK = false;
							throw new Exception("There was a problem parsing the '" + fileFolderPair.baseName + "' folder.\n\r" + x.getMessage(), x);
						}
					}
					if (!getJobState().isRunning())
					{
						return false;
					}
				}
				// Then manufacturers
				for (KnxFileFolderPair fileFolderPair : fileFolderPairs)
				{
					if (fileFolderPair.isManufacturer)
					{
						try
						{
							bSubFoldersImportedOK &= processEtsProjectFileSubFolder(zipSpace, fileFolderPair);
						} catch (Throwable x)
						{
							bSubFoldersImportedOK = false;
							throw new Exception("There was a problem parsing the '" + fileFolderPair.baseName + "' folder.\n\r" + x.getMessage(), x);
						}
					}
					if (!getJobState().isRunning())
					{
						return false;
					}
				}
				bSubFoldersImported = true;
			}
			// Without knx_master.xml or any accepted pair the result is false, even though nothing
			// failed.
			bSubFoldersImportedOK &= bSubFoldersImported;
			if (!getJobState().isRunning())
			{
				return false;
			}

			bRet = bSubFoldersImportedOK;

		} else
		{
			logMessage("The ETS project file supplied is NOT an 'instance of' BZipFile.");
		}
		return bRet;
	}

	/**
	 * This function imports the contents of the knx_master.xml file.
	 * 
	 * @param zipSpace
	 * @return Returns boolean {@code true} if parsed successfully; otherwise, returns {@code false}.
	 * @throws Throwable
	 */
	private boolean processEtsProjectFileMaster(BZipSpace zipSpace)
		throws Throwable
	{
		FilePath fp = new FilePath("knx_master.xml");
		BIFile biFile = zipSpace.findFile(fp);
		BEtsMasterData kmd = new BEtsMasterData();
		BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();
		// Setup Status
		progressOffset = 0;
		// The master file always starts the import bar at zero.
		progressScale = m_knxFile_Master.scale;

		XmlImporter xmlImporter = new XmlImporter();
		boolean loaded = xmlImporter.loadFromInputStream(this, biFile.getInputStream(), biFile.getSize(), kmd, new BEtsMasterDataImportSpec());

		progressOffset = progressOffset + (progressScale * 100);
		if (loaded) {
			final String xmlNameSpace = kmd.getXmlNameSpace();
			logMessage(lex.getText("importJob.masterNamespace", new Object[] {xmlNameSpace}));

			final int iOrdinal = getNameSpaceOrdinal(xmlNameSpace);
			// Set the target namespace in the "etsProjectFile".
			etsProjectFile.setTargetNamespace(BEtsNameSpaceEnum.make(iOrdinal));
			((BImportedEtsProjectFile)etsProjectFile.getParent()).setEtsNamespace(BEtsNameSpaceEnum.make(iOrdinal));

			// Ordinal 0 means the namespace was not recognised. The target namespace has already
			// been written by this point, so etsProjectFile and its parent carry ordinal 0 when
			// this fails.
			if (iOrdinal == BEtsNameSpaceEnum.UNKNOWN) {
				// This is a major problem.
				// It clearly doesn't look like an ETS XML namespace.
				getImportProblemReports().add(lex.getText("importJob.badXmlNamespace", new Object[] { xmlNameSpace }));
				loaded = false;
			}

			if (loaded) {
				// Assign knxMasterData... (to the "etsProjectFile").
				XmlImporter.addChild(etsProjectFile, kmd, new BEtsMasterDataImportSpec());
			}
		}

		return loaded;
	}

	/**
	 * Checks for an ordinal namespace that matches "xmlNameSpace" value
	 * @param xmlNameSpace {@code String} value to match with namespace ordinal
	 * @return Returns namespace ordinal 
	 */
	private int getNameSpaceOrdinal(String xmlNameSpace) {
		// Only an unrecognised namespace that is newer than supported, with the option enabled, is
		// mapped to the highest supported ordinal. Every other unrecognised namespace stays 0.
		int ordinal = BEtsNameSpaceEnum.DEFAULT.getOrdinal(xmlNameSpace);
		
		if (ordinal == BEtsNameSpaceEnum.UNKNOWN
			&& importNewerProjectVersions
			&& BEtsNameSpaceEnum.isNewerThanSupported(xmlNameSpace)) {
			ordinal = BEtsNameSpaceEnum.getHighestSupportedOrdinal();
			logMessage(lex.getText("importJob.attemptWithBadNamespace", new Object[] { xmlNameSpace }));
		}
		
		return ordinal;
	}

	// Copies the entry into a local temp file so zip4j can open it as a File. The caller owns the
	// returned file.
	private static File extractFile(BIFile inputFile) throws IOException {
		File tempFile = null;
		InputStream inStream = null;
		OutputStream outStream = null;
		try
		{
			tempFile = File.createTempFile("ets", null);
			if (log.isLoggable(Level.FINEST)) {
				log.finest("tempFile = '" + tempFile.getAbsolutePath() + "'");
			}
			inStream = inputFile.getInputStream();
			FilePath tempFilePath = BFileSystem.INSTANCE.localFileToPath(tempFile);
			BIFile tempBIFile = BFileSystem.INSTANCE.findFile(tempFilePath);
			outStream = tempBIFile.getOutputStream();
			byte[] b = new byte[1024];
			long lngSize = inputFile.getSize();
			long i = 0;
			while (i < lngSize)
			{
				int bytesRead = inStream.read(b);
				outStream.write(b, 0, bytesRead);
				i = i + bytesRead;
			}
			inStream.close();
			inStream = null;
			outStream.close();
			outStream = null;
		} catch (Exception e)
		{
			e.printStackTrace();
			if (outStream != null)
			{
				outStream.close();
				outStream = null;
			}
			if (tempFile != null)
			{
				tempFile.delete();
			}
			throw e;
		} finally
		{
			if (inStream != null)
			{
				inStream.close();
				inStream = null;
			}
			if (outStream != null)
			{
				outStream.close();
				outStream = null;
			}
		}
		return tempFile;
	}

	/**
	 * This function imports the contents of the indicated sub-folder.
	 * 
	 * @param zipSpace
	 * @param kffp
	 * @return
	 * @throws Throwable
	 */
	private boolean processEtsProjectFileSubFolder(BZipSpace zipSpace, KnxFileFolderPair kffp)
		throws Throwable
	{
		boolean r = false;

		BEtsImportableSubFileComponent folderClass;
		if (kffp.isManufacturer)
		{
			FilePath folderPath = new FilePath(kffp.baseName);
			folderClass = new BEtsManufacturerData();
			r = processEtsProjectFileSubFolder(zipSpace, folderPath, kffp, folderClass);
		}
		if (kffp.isProject)
		{
			if (kffp.foundZipFile)
			{
				FilePath filePath = new FilePath(kffp.baseName + ".zip");
				BIFile bifFile = zipSpace.findFile(filePath);
				File tempFile = extractFile(bifFile);
				try
				{
					FileHeader projectXmlHeader = null;
					char[] pw = null;
					try (ZipFile innerZip = new ZipFile(tempFile)) {
						innerZip.setCharset(getUserSpecifiedCharset());
						// The password is derived from the first non-directory entry.
						for (final FileHeader fileHeader : innerZip.getFileHeaders()) {
							if (fileHeader.isDirectory()) {
								continue;
							}
							pw = ETS6PasswordHasher.hashIfFileHeaderRequires(m_sPassword, fileHeader);
							innerZip.setPassword(pw);
							// If the first real entry is project.xml, the stream loop meets it first
							// anyway. Otherwise its header is fetched here so it can be read ahead of
							// the other entries.
							if (!fileHeader.getFileName().equals(PROJECT_XML_FILENAME)) {
								projectXmlHeader = innerZip.getFileHeader(PROJECT_XML_FILENAME);
							}
							break;
						}
					}
					folderClass = new BEtsProject();
					r = processEtsProjectFileSubFolder(kffp, folderClass, projectXmlHeader, tempFile.toPath(), pw);
				} finally
				{
					// The extracted copy is removed once the project is read, or when reading it throws.
					tempFile.delete();
				}
			} else
			{
				FilePath folderPath = new FilePath(kffp.baseName);
				folderClass = new BEtsProject();
				r = processEtsProjectFileSubFolder(zipSpace, folderPath, kffp, folderClass);
			}
		}

		return r;
	}

	/**
	 * De-Serialize the project.xml from a knxproj InnerZip.
	 * The project.xml is loaded 'first'.
	 *
	 * @param kffp knxFileFolderPair
	 * @param fileName the name of the file in the zip.
	 * @param uncompressedSize the uncompressed size of the zip entry.
	 * @param zipInputStream the inputStream provided by the {@code net.lingala.zip4j} library.
	 * @param kp {@code BEtsImportableComponent} to map the 'projectXML'.
	 * @return True if the project.xml loaded/parsed without error; false otherwise.
	 * @throws Throwable When the Project.xml file is not accessible or loaded at all.
	 */
	private boolean processProjectXml(KnxFileFolderPair kffp, String fileName, long uncompressedSize,
		ZipInputStream zipInputStream, BEtsImportableSubFileComponent kp) throws Throwable {
		boolean loadedOk;
		BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();
		final String projectFileName = kp.getFileNameInZip(etsProjectFile.getTargetNamespace());
		// Verify that we have a project.xml file name
		if (projectFileName.equals("")) {
			throw new Throwable("No 'File name In Zip' provided by '" + kp.getTypeDisplayName(null) + "'.");
		}

		logMessage("Processing file - " + projectFileName + " from zip:" + fileName);
		// If project.xml is not among the listed files, the previous step's scale is reused.
		for (int i = 0; i < kffp.files.length; i++) {
			final KnxFile knxFile = kffp.files[i];
			if (knxFile.fileName.equals(projectFileName)) {
				progressScale = knxFile.scale;
				break;
			}
		}

		XmlImporter xmlImporter = new XmlImporter();
		loadedOk = xmlImporter.loadFromInputStream(this, zipInputStream, uncompressedSize, kp);

		progressOffset = progressOffset + (progressScale * 100);
		if (loadedOk) {
			// Assign 'knxProject' to the "etsProjectFile".
			XmlImporter.addChild(importedEtsProjectFile.getEtsProjectFile(), kp, kp);
		}

		return loadedOk;
	}

	/**
	 * This function imports the contents of the indicated project inner zip file.
	 * 
	 * @param kffp
	 * @param kp
	 * @param projectXmlFileHeader
	 * @param innerZipPath
	 * @param pw
	 * @return
	 * @throws Throwable
	 */
	private boolean processEtsProjectFileSubFolder(KnxFileFolderPair kffp, BEtsImportableSubFileComponent kp, FileHeader projectXmlFileHeader, Path innerZipPath, char[] pw)
		throws Throwable
	{
		boolean loadedOk = false;
		String s;

		String sName = kffp.baseName;

		logMessage("Processing folder - " + sName);
		if (log.isLoggable(Level.FINE))
		{
			log.fine("sName = '" + sName + "'");
		}

		BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();

		s = kp.getFileNameInZip(etsProjectFile.getTargetNamespace());
		// Verify that we have a required file name
		if (s.equals(""))
		{
			throw new Throwable("No 'File name In Zip' provided by '" + kp.getTypeDisplayName(null) + "'.");
		}

		String projectFileName = s;
		boolean loaded_project_xml = false;

		// Reads project.xml by random access first, so it is loaded before any sub-file wherever
		// it sits in the inner zip.
		if (projectXmlFileHeader != null) {
			try (final ZipFile zipFile = new ZipFile(innerZipPath.toString(), pw)) {
				zipFile.setCharset(getUserSpecifiedCharset());
				try (ZipInputStream projectXmlZipInputStream = zipFile.getInputStream(projectXmlFileHeader)) {
					loadedOk = processProjectXml(kffp, projectXmlFileHeader.getFileName(), projectXmlFileHeader.getUncompressedSize(), projectXmlZipInputStream, kp);
					loaded_project_xml = true;
				}
			}
		}

		try (final ZipInputStream zipInputStream = new ZipInputStream(Files.newInputStream(innerZipPath), pw, getUserSpecifiedCharset())) {
			LocalFileHeader zipEntry;
			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				// If project.xml was already read above, its stream entry falls through to
				// sub-file matching instead.
				if (zipEntry.getFileName().equals(projectFileName) && !loaded_project_xml) {
					loadedOk = processProjectXml(kffp, zipEntry.getFileName(), zipEntry.getUncompressedSize(), zipInputStream, kp);
					continue;
				}

				// Get a list of sub-files and load the one matching this zip entry, if any.
				BEtsSubFileEntry aSubFiles[] = kp.getSubFiles(etsProjectFile);
				// The sub-file list is fetched again for every entry. Entries that match no
				// sub-file name are skipped.
				if (aSubFiles != null)
				{
					if (log.isLoggable(Level.FINE))
					{
						log.fine("aSubFiles != null");
						log.fine("aSubFiles.length = " + aSubFiles.length);
					}
					for (int i = 0; i < aSubFiles.length; i++)
					{
						if (log.isLoggable(Level.FINE)) {
							log.fine("i = " + i);
						}

						BEtsSubFileEntry subFileEntry = aSubFiles[i];
						String subFileName = subFileEntry.fileNameInZip;
						// Verify that we have a required file name.
						if (subFileName.equals(""))
						{
							// An empty sub-file name aborts the whole project import.
							throw new Throwable("No 'File name In Zip' provided by '" + kp.getTypeDisplayName(null) + "'.");
						}

						if (zipEntry.getFileName().equals(subFileName))
						{
							logMessage("Processing file - " + subFileName);

							// Reuse an existing child component, or create one of the sub-file's type.
							BEtsImportableComponent file = (BEtsImportableComponent)kp.get(SlotPath.escape(subFileEntry.childId));
							if (file == null)
							{
								BTypeSpec oTS = BTypeSpec.make(subFileEntry.etsType);
								BObject oTSInstance = oTS.getInstance();
								file = (BEtsImportableComponent)oTSInstance;
							}
							// Set Status
							for (int j = 0; j < kffp.files.length; j++)
							{
								KnxFile knxFile = kffp.files[j];
								if (knxFile.fileName.equals(subFileName))
								{
									progressScale = knxFile.scale;
									break;
								}
							}

							// Load the file.
							final XmlImporter xmlImporter = new XmlImporter();
							boolean loadedEntry = xmlImporter.loadFromInputStream(this, zipInputStream, zipEntry.getUncompressedSize(), file);

							// Update Status
							progressOffset = progressOffset + (progressScale * 100);
							if (loadedEntry)
							{
								// Assign the ProjectFile "file".
								XmlImporter.addChild(kp, file, file);
							}
							// loadedOk starts false and only project.xml can set it true. A
							// project whose project.xml never loads therefore reports false
							// however many sub-files succeed.
							loadedOk &= loadedEntry;
							break;
						}
					}
				} else
				{
					if (log.isLoggable(Level.FINE)) {
						log.fine("aSubFiles == null");
					}
				}
			}
		}

		return loadedOk;
	}

	/**
	 * This function imports the contents of the indicated sub-folder.
	 * 
	 * @param zipSpace
	 * @param folderPath
	 * @param kffp
	 * @param folderClass
	 * @return
	 * @throws Throwable
	 */
	private boolean processEtsProjectFileSubFolder(BZipSpace zipSpace, FilePath folderPath, KnxFileFolderPair kffp, BEtsImportableSubFileComponent folderClass)
		throws Throwable
	{
		boolean r = false;

		logMessage("Processing folder - " + folderPath);

		BIFile bifFolder = zipSpace.findFile(folderPath);
		if (bifFolder.isDirectory())
		{
			String sName = kffp.baseName;
			if (log.isLoggable(Level.FINE))
			{
				log.fine("sName = '" + sName + "'");
			}

			BEtsImportableSubFileComponent kp = folderClass;
			BEtsProjectFile etsProjectFile = importedEtsProjectFile.getEtsProjectFile();
			String fileNameInZip = kp.getFileNameInZip(etsProjectFile.getTargetNamespace());
			// Verify that we have a required file name.

			if (fileNameInZip.equals(""))
			{
				throw new Throwable("No 'File name In Zip' provided by '" + folderClass.getTypeDisplayName(null) + "'.");
			}

			// Get the file from the folder specified by the 'file name in zip'.
			FilePath filePath = folderPath.merge(fileNameInZip);
			BIFile bifFile = null;
			try
			{
				bifFile = zipSpace.findFile(filePath);
			} catch (Exception e)
			{
				e.printStackTrace();
				throw new Throwable("The required file '" + filePath.getName() + "' was not found in folder '" + bifFolder.getFileName() + "'.");
			}

			// A missing main file aborts the folder with a Throwable, which the caller rewraps as
			// an Exception naming the folder.
			if (bifFile == null)
			{
				throw new Throwable("The required file '" + filePath.getName() + "' was not found in folder '" + bifFolder.getFileName() + "'.");
			}

			logMessage("Processing file - " + bifFile.getFileName());

			// Set Status
			for (int i = 0; i < kffp.files.length; i++)
			{
				KnxFile knxFile = kffp.files[i];
				if (knxFile.fileName.equals(fileNameInZip))
				{
					progressScale = knxFile.scale;
					break;
				}
			}

			// Load the file specified by the 'file name in zip' into this instance of the 'folder's' file class.
			XmlImporter xmlImporter = new XmlImporter();

			boolean loadedOk = xmlImporter.loadFromInputStream(this, bifFile.getInputStream(), bifFile.getSize(), kp);
			// Update Status
			progressOffset = progressOffset + (progressScale * 100);
			if (loadedOk)
			{
				// Assign the ProjectFile "file".
				XmlImporter.addChild(etsProjectFile, kp, kp);
			}
			int iSubFileIndex = 0;

			// Get a list of sub-files and load each of them from the folder.
			BEtsSubFileEntry aSubFiles[] = kp.getSubFiles(etsProjectFile);
			if (aSubFiles != null)
			{
				if (log.isLoggable(Level.FINE))
				{
					log.fine("aSubFiles != null");
					log.fine("aSubFiles.length = " + aSubFiles.length);
				}
				for (int i = 0; i < aSubFiles.length; i++)
				{
					if (log.isLoggable(Level.FINE)) {
						log.fine("i = " + i);
						log.fine("iSubFileIndex = " + iSubFileIndex);
					}

					BEtsSubFileEntry subFileEntry = aSubFiles[i];

					logMessage("Processing file - " + subFileEntry.fileNameInZip);

					filePath = folderPath.merge(subFileEntry.fileNameInZip);
					BIFile bifSubFile = zipSpace.findFile(filePath);

					// Reuse an existing child component, or create one of the sub-file's type.
					BEtsImportableComponent file = (BEtsImportableComponent)kp.get(SlotPath.escape(subFileEntry.childId));
					if (file == null)
					{
						BTypeSpec oTS = BTypeSpec.make(subFileEntry.etsType);
						BObject oTSInstance = oTS.getInstance();
						file = (BEtsImportableComponent)oTSInstance;
					}

					// Set Status
					for (int j = 0; j < kffp.files.length; j++)
					{
						KnxFile knxFile = kffp.files[j];
						if (knxFile.fileName.equals(subFileEntry.fileNameInZip))
						{
							progressScale = knxFile.scale;
							break;
						}
					}

					// Load the sub-file.
					boolean loadedSubEntry = xmlImporter.loadFromInputStream(this, bifSubFile.getInputStream(), bifSubFile.getSize(), file);

					// Update Status
					progressOffset = progressOffset + (progressScale * 100);
					if (loadedSubEntry)
					{
						// Assign the ProjectFile "file".
						XmlImporter.addChild(kp, file, file);
					}
					// The folder result is false if the main file or any sub-file fails to load,
					// but the remaining sub-files are still attempted.
					loadedOk &= loadedSubEntry;
					iSubFileIndex++;
				}
			} else
			{
				if (log.isLoggable(Level.FINE))
				{
					log.fine("aSubFiles == null");
				}
			}
			
			r = loadedOk;
		} else
		{
			logMessage("processEtsProjectFileSubFolder(...) found that 'kffp.baseName' ( = '" + kffp.baseName + "') does not refer to a directory in the zipSpace.");
		}		
		
		return r;
	}

	/**
	 * Updates the job's progress, provided the job is still alive.
	 * 
	 */
	private void updateJobPercent(int iPercent)
	{
		// Make sure the job hasn't timed out or been canceled.
		if (isAlive())
		{
			// Progress is reported only while the job is alive.
			progress(iPercent);
		}
	}

	/**
	 * Obtains the {@code Charset} for the user specified encoding name, or
	 * returns the default charset if the setting is an empty string.
	 * 
	 * @return Returns a {@code Charset} object.
	 */
	private Charset getUserSpecifiedCharset() throws IllegalArgumentException {
		// An empty setting selects the platform default charset. An unsupported or malformed name
		// throws IllegalArgumentException instead of falling back.
		String projectFilenameCharset = importedEtsProjectFile.getProjectFilenameCharset();

		if (!projectFilenameCharset.isEmpty()) {
			try {
				return Charset.forName(projectFilenameCharset);
			} catch (UnsupportedCharsetException uce) {
				throw new IllegalArgumentException("Unsupported charset: [" + projectFilenameCharset + "], using default: " + Charset.defaultCharset() );
			}
		}
		else {
			// We return default charset
			return Charset.defaultCharset();
		}
	}

	@Override
	public boolean isCancelled()
	{
		// Any state in which the job is no longer alive, including a finished one, counts as
		// cancelled for the importer.
		return !isAlive();
	}

	@Override
	public ImportProblemReports getImportProblemReports()
	{
		if (importProblemReports == null)
		{
			// Created lazily. The field stays null until first requested, and importEtsProjectFile
			// reads the field directly.
			importProblemReports = new ImportProblemReports();
		}
		return importProblemReports;
	}

	@Override
	public void updateProgress(int progressValue)
	{
		// A zero scale suppresses the update entirely rather than holding progress at the offset.
		if (progressScale != 0.0f)
		{
			// progressOffset is in percent points and progressScale is a fraction. A file with
			// scale 0.07 at offset 7 that reports 50 gives 7 + 50 * 0.07 = 10 percent.
			int percent = (int)(progressOffset + (progressValue * progressScale));
			updateJobPercent(percent);
		}
	}

	@Override
	public String preProcessEnumImport(XmlPropertyImportSpec propertySpec, String sNewVal)
	{
		// Only knx_ComObjectSize_t values are rewritten. Spaces become underscores behind a
		// leading underscore, so "1 Bit" becomes "_1_Bit", and "LegacyVarData" gets a lower-case
		// first letter. All other values pass through unchanged.
		if (propertySpec.getAttributeType().equals(BEtsAttributeTypeEnum.knx_ComObjectSize_t)) {
			if (sNewVal.contains(" ")) {
				return '_' + sNewVal.replace(' ', '_');
			} else if (sNewVal.equals("LegacyVarData")) {
				return "legacyVarData";
			}
		}
		return sNewVal;
	}
	
	public BImportedEtsProjectFile getImportedEtsProjectFile()
	{
		return importedEtsProjectFile;
	}

	public boolean isPasswordNeeded()
	{
		return m_bPasswordNeeded;
	}

	public void setPassword(char[] sPassword)
	{
		m_sPassword = sPassword;
	}

	public boolean includeUnassociatedGroupAdresses()
	{
		return includeUnassociatedGroupAdresses;
	}

	public void logMessage(String msg)
	{
		if (log.isLoggable(Level.FINE))
		{
			log.fine(msg);
		}
		// Messages always reach the job log; the logger gets a copy only at FINE.
		log().message(msg);
	}

	private void logError(String msg)
	{
		log.log(Level.SEVERE, msg);
		log().failed(msg);
	}

	private EtsImportException logErrorAndGenerateException(String msg)
	{
		return logErrorAndGenerateException(msg, null);
	}

	private EtsImportException logErrorAndGenerateException(String msg, Exception e)
	{
		logError(msg);
		return new EtsImportException(msg, e);
	}

	//////////////////////////////////////////////////////////////////////////
	// Attributes
	//////////////////////////////////////////////////////////////////////////

	private BImportedEtsProjectFile importedEtsProjectFile;
	private boolean discoverDevices;
	private boolean importNewerProjectVersions;
	private boolean includeUnassociatedGroupAdresses;
	private ImportProblemReports importProblemReports;
	// Percent points already used up by finished steps, from 0 to 100.
	private float progressOffset;
	// The fraction of the bar onto which the current step maps its own 0..100 progress.
	private float progressScale;

	// Filled by validation and consumed by the import, so both must run on the same job.
	private Vector<KnxFileFolderPair> fileFolderPairs = new Vector<>(10, 10);
	private boolean m_bFoundKnxMaster;
	private KnxFile m_knxFile_Master;
	private boolean m_bPasswordNeeded;
	// Must be set before validation for projects that need a password.
	private char[] m_sPassword;

	private static final Logger log = Logger.getLogger(TYPE.getModule().getModuleName() + ".etsImportJob");
	private static final Lexicon lex = Lexicon.make(TYPE.getModule().getModuleName());
	private static final float ETS_PROJECT_IMPORT_PORTION = 0.70f;
	private static final float ETS_PROJECT_INTERPRET_PORTION = 0.15f;
	private static final String PROJECT_XML_FILENAME = "project.xml";

	private static class KnxFileFolderPair
	{
		String baseName;
		boolean isProject;
		boolean isManufacturer;
		boolean foundFolder;
		boolean foundZipFile;
		boolean foundSignatureFile;
		KnxFile[] files;
	}

	private static class KnxFile
	{
		String fileName;
		long size;
		/**
		 * Stays 1.0 until processEtsProjectFileContent computes the real share.
		 */
		float scale = 1.0f;
	}
}
