/*
 * Imports personnel records from a CSV file, or from a zip that holds CSV files and portrait
 * images, into the access-control database as a background job. For a zip, every image is stored
 * as a portrait first and its file name is mapped to a new UUID, so that CSV rows can name it in a
 * portrait column and have it attached. Each CSV is read twice: one pass counts lines for progress
 * and the other turns each data row into a person and the records tied to it. Those records are
 * badges, access rights and their joins, extra info values, a tenant if needed, and a portrait.
 * Rows that fail validation or throw are logged and skipped, and the job carries on with the next
 * row.
 */
package com.norderio.entsecHx.access.maintenance;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.tridium.rdb.aes.AesSysKeyEncoder;
import com.tridium.smartTableHx.HxOptionsManager;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeStatus;
import com.norderio.entsec.access.orion.BInfoTemplate;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.access.orion.BPersonInfo;
import com.norderio.entsec.access.orion.BWiegandFormat;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.norderio.entsec.orionTools.EntsecTenantUtil;
import com.norderio.entsec.photoID.orion.BOrionImageFormat;
import com.norderio.entsec.photoID.orion.BPersonPortrait;
import com.norderio.entsec.threat.BThreatLevelEntry;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.spec.KeySpec;
import java.util.HashMap;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.zip.BZipFile;
import javax.baja.hx.HxOp;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.ByteArrayUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBlob;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class BBatchPersonnelEntryJob extends BSimpleJob
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBatchPersonnelEntryJob.class);

  /**
   * PBKDF2 iteration count copied into symmetricKeyIterationCount, which is used when deriving the
   * key that decrypts encrypted PIN columns.
   */
  public static final int ITERATIONS = 65536;
  public static final int KEY_SIZE = 32;

  /**
   * Loaded once in the constructor from the operation's options and read by isMissingTenant to
   * decide which tenant list restricts the import.
   */
  private BTenantFilterOptions tenantFilterOptions = null;
  /**
   * Password text fed to PBKDF2 together with the salt from an encrypted PIN column; it is only
   * needed when some row carries an encrypted PIN.
   */
  private String passKey = null;

  /**
   * Leaves every import field unset, so run can only work after the fields have been given values.
   */
  public BBatchPersonnelEntryJob() {}

  /**
   * Captures the file, the chosen default tenant and Wiegand format, and the operation whose
   * options and facets decide tenant restrictions during the run.
   */
  public BBatchPersonnelEntryJob(BIFile file, String passKey, BRef tenantRef, BRef wiegandFormatRef, HxOp op)
    { 
      this.file = file; 
      this.tenantRef = tenantRef; 
      this.wiegandFormatRef = wiegandFormatRef;
      this.op = op;
      // The filter options must be loaded here, while the operation is at hand, because
      // isMissingTenant reads them for each tenant and access-right check.
      this.tenantFilterOptions = (BTenantFilterOptions) new HxOptionsManager(op).load(BTenantFilterOptions.TYPE);
      this.passKey = passKey;
    }

  public void run(Context cx) throws Exception
  {
    try 
    {
      // Chooses the import path by file extension, ignoring case; any extension other than csv or
      // zip aborts the job with an IllegalStateException.
      if (file.getExtension().toLowerCase().equals("csv"))
        importCsv(file, cx);
      else
      if (file.getExtension().toLowerCase().equals("zip"))
      {
        // The zip is opened so its entries can be listed and read, and it is closed once its
        // files have been imported or the import fails.
        BZipFile zipFile = (BZipFile)file;
        zipFile.open();
        try
        {
          BIFile[] files = zipFile.getZipSpace().listFiles();
          importFiles(files, cx);
        }
        finally { zipFile.close(); }
      }else throw new IllegalStateException("unknown extension:"+file);
    }
    finally
    {
      // Runs whether the import succeeds or throws, so the file, references, caches and the
      // portrait map are released after every run.
      cleanupJob();
    }
  }

  /**
   * Each level is imported in two passes: first every non-CSV file with an extension is stored as
   * a portrait, recursing into directories, and then every CSV at that level is imported, so rows
   * can find images stored earlier.
   */
  public void importFiles(BIFile[] files, Context cx)throws Exception
  {
   for (int i = 0; i < files.length; i++)
   {
     if ((files[i]).isDirectory())
     {
       // Subdirectories are walked from inside the first loop, so their images and their own CSVs
       // are processed before the CSVs of the enclosing level.
       importFiles(((BIDirectory)files[i]).listFiles(),cx);
       continue;
     }else
     if ((files[i]).getExtension() != null)
     {
       if (files[i].getExtension().toLowerCase().equals("csv")) continue;
       else
       {
         // One image without the photo ID database aborts the whole job, because the exception
         // reaches run and is not caught per file.
         if (!BEnterpriseSecurityService.isPhotoIDAvailable(cx))
         {
           log().failed("Images cannot be processed without a valid BPhotoIDNetwork Database...");
           throw new Exception("Images cannot be processed without a valid BPhotoIDNetwork Database...");
         }
       
         BIFile pictureFile = files[i];
         // The image format comes from the text after the first dot of the file name; for example
         // "smith.JPG" gives "jpg", which is looked up in the image format enum's range.
         String[] fileNameTokens = TextUtil.split(pictureFile.getFileName(),'.');
         byte[] imageData = pictureFile.read();
         
         BUuid uuid = BUuid.make();
         BOrionImageFormat imageFormat = (BOrionImageFormat)BOrionImageFormat.jpg.getRange().get(fileNameTokens[1].toLowerCase());
         
         BAccessControlService service = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);
         OrionSession session = null;
         try
         {
           // A separate short session is opened and closed for each image, so each portrait is
           // inserted on its own before any CSV row refers to it.
           session = service.createSession(null);
           BPersonPortrait portrait = new BPersonPortrait();  // makes blank BPersonPortrait
           if (tenantRef != null)
             portrait.setTenant(tenantRef);
           portrait.setImageId(uuid);
           portrait.setImage(BBlob.make(imageData));  // raw image data
           portrait.setImageFormat(imageFormat);
           session.insert(portrait);  // this saves the image in the database
         }finally
         {
           if (session != null) { session.close(); session = null; }
         }
         
         // The key is the bare file name, so a CSV portrait column must hold exactly that name;
         // two images with the same name in different folders leave only the later UUID in the
         // map.
         fileNameToUuid.put(pictureFile.getFileName(), uuid);
       }
     }
   }
        
    for (int i = 0; i < files.length; i++)
    {
      if ((files[i]).getExtension() != null)
      {
        if (files[i].getExtension().toLowerCase().equals("csv"))
          importCsv(files[i], cx);
      }
    }
   }

  /**
   * Reads the whole file twice, once to count lines and once to import. The first non-blank line
   * is the header, and each later line becomes at most one person.
   */
  public void importCsv(BIFile file, Context cx) throws Exception
  {
    BAccessControlService serv = (BAccessControlService)Sys.getService(BAccessControlService.TYPE);    
    InputStream is = file.getInputStream();
    String importLine = "";
    // The first reader exists only to count lines, so progress can be given as a fraction of the
    // file.
    BufferedReader br = new BufferedReader(new InputStreamReader(is));
    int lines = 0;
    int newPeople = 0; int newBadges = 0; int newAccessRights = 0; int newTenants = 0;
    int newPeopleAccessJoins = 0; int newPeopleInfoJoins = 0;
    int newPeoplePortraits = 0;
    
    while ((importLine = br.readLine()) != null) lines++;
    log().message("Processing "+lines+" lines...");
    // An empty file only moves progress to 10 and returns, without opening a session.
    if (lines == 0 ) { progress(10); br.close(); return; }
    progress(10);
    br.close();    
    is.close();
    is = file.getInputStream();
    br = new BufferedReader(new InputStreamReader(is));    

    String[] columnNames = null;
    OrionSession session = null;
    // Declared outside the row loop, so the "not supported" message is logged only for the first
    // unknown column met anywhere in the file.
    boolean notifyColumnNotSupported = true;
    
    try
    {
      session = serv.createSession(cx);
      // The tenant and Wiegand format chosen by the user are the defaults for every row; a Tenant
      // column or a WiegandFormat column overrides them for one row or one badge.
      BTenant userSelectedTenant = (BTenant)tenantRef.getTarget(session);
      BWiegandFormat userSelectedWiegandFormat = (BWiegandFormat)wiegandFormatRef.getTarget(session);
      // Created lazily at the first encrypted PIN and then reused for every later row of this
      // file, so the key is derived only once, from that first PIN's salt.
      AesSysKeyEncoder aesSysKeyEncoder = null;
      // The ordered info templates are cached for the file; getInfoTemplate searches this array
      // and reloads it whenever it adds a template.
      infoTemplates = BInfoTemplate.getOrderedInfoTemplates(session);
      int currentLine = 0;

      while ((importLine = br.readLine()) != null)
      {
        try
        {
          // Blank lines are counted too, so currentLine matches the line number in the file that
          // appears in log messages.
          currentLine++;
          progress(10+ (90*currentLine)/lines);
          if (importLine != null)
          {
            if (importLine.trim().length() == 0) continue;
            // All double quotes are dropped and the line is split on every comma, so a comma
            // inside a value must be written as "<comma>"; addCommas turns it back into a comma.
            importLine = TextUtil.replace(importLine, "\"", "");
            String[] columns = TextUtil.split(importLine,',');

            // The first non-blank line is taken as the header, and each value is matched to its
            // header by position.
            if (columnNames == null)
            {
              columnNames = columns;
            }else
            {
              boolean defaultPersonInfo = true;
              BPersonInfo personInfo = new BPersonInfo();
              BPersonPortrait personPortrait = null;
              BPerson person = new BPerson();
              BTenant tenant = userSelectedTenant;
              HashMap accessRightNames = new HashMap();
              HashMap startDates = new HashMap();
              HashMap endDates = new HashMap();
              HashMap assignedThreatLevels = new HashMap();
              HashMap wiegandFormatNames = new HashMap();
              HashMap credentials = new HashMap();
              HashMap facilityCodes = new HashMap();
              HashMap badgeStatuses = new HashMap();
              HashMap badgeDescriptions = new HashMap();
              HashMap issueDates = new HashMap();
              HashMap expirationDates = new HashMap();
              
              boolean addTenant = false;
              boolean validData = true;
              // Set when a second AccessRight column with no suffix appears; such columns have no
              // suffix to pair with StartDate or EndDate, so the row is rejected later if it has
              // dates.
              boolean hasDuplicateAccessRightColumn = false;

              for(int i = 0; i < columns.length; i++)
              {
                String key;
                String accessRightName;

                columns[i] = columns[i].trim();
                // Empty cells are skipped before any matching, so a blank cell never overrides a
                // default or counts as a duplicate.
                if (columns[i].length() == 0) continue;
                String columnName = TextUtil.fromFriendly(columnNames[i]);  // convert space to camelCase
                
                // Columns that repeat per badge are grouped by the text after the prefix; for
                // example "Credential2", "FacilityCode2" and "WiegandFormat2" all have key "2" and
                // describe the same badge, and a column with no suffix has key "".
                if (columnName.toLowerCase().startsWith("credential"))
                {
                  key = columnName.toLowerCase().substring("credential".length());
                  // "CredentialNumber3" first gives key "number3" from the shorter prefix, and
                  // this line corrects it to "3".
                  if (columnName.toLowerCase().startsWith("credentialnumber"))
                    key = columnName.toLowerCase().substring("credentialnumber".length());

                  if (credentials.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each Credential column must have its own suffix, 'Credential1','Credential2', etc...");
                  credentials.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("facilitycode"))
                {
                  key = columnName.toLowerCase().substring("facilitycode".length());

                  if (facilityCodes.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each FacilityCode column must have its own suffix, 'FacilityCode1','FacilityCode2', etc...");
                  facilityCodes.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("wiegandformat"))
                {
                  key = columnName.toLowerCase().substring("wiegandformat".length());

                  if (wiegandFormatNames.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each WiegandFormat column must have its own suffix, 'WiegandFormat1','WiegandFormat2', etc...");
                  wiegandFormatNames.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("badgestatus"))
                {
                  key = columnName.toLowerCase().substring("badgestatus".length());

                  if (badgeStatuses.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each BadgeStatus column must have its own suffix, 'BadgeStatus1','BadgeStatus2', etc...");
                  // Status tags are lowercased so they can be looked up directly in the badge
                  // status range when the badge is built.
                  badgeStatuses.put(key,columns[i].toLowerCase());
                }
                else
                if (columnName.toLowerCase().startsWith("badgedescription"))
                {
                  key = columnName.toLowerCase().substring("badgedescription".length());

                  if (badgeDescriptions.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each BadgeDescription column must have its own suffix, 'BadgeDescription1','BadgeDescription2', etc...");
                  badgeDescriptions.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("issuedate"))
                {
                  key = columnName.toLowerCase().substring("issuedate".length());

                  if (issueDates.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each IssueDate column must have its own suffix, 'IssueDate1','IssueDate2', etc...");
                  issueDates.put(key,columns[i]);
                }
                else
                if (columnName.toLowerCase().startsWith("expirationdate"))
                {
                  key = columnName.toLowerCase().substring("expirationdate".length());

                  if (expirationDates.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each ExpirationDate column must have its own suffix, 'ExpirationDate1','ExpirationDate2', etc...");
                  expirationDates.put(key,columns[i]);
                }
                else
                if (columnName.equalsIgnoreCase("tenant"))
                {
                  String tenantName = addCommas(columns[i]);
                  if (tenantName.length() > 0)
                  {
                    tenant = getTenant(session, tenantName);
                    if (tenant == null)
                    { 
                      tenant = new BTenant();
                      tenant.setTenantId(BUuid.make());
                      tenant.setTenantName(tenantName);
                      addTenant = true;
                    }else
                    if (isMissingTenant(tenant, op))
                    {
                      log().failed("Cannot import line "+currentLine+": Tenant '"+tenantName+"'is restricted.");
                      validData = false;
                      break;
                    }
                  }else
                  if (EntsecTenantUtil.hasTenants(op))
                  {
                    log().failed("Cannot import line " + currentLine+": Tenant 'None' is restricted.");
                    validData = false;
                    break;
                  }
                }                
                else
                if (columnName.toLowerCase().startsWith("accessright"))
                {
                  key = columnName.toLowerCase().substring("accessright".length());
                  accessRightName = addCommas(columns[i]);

                  if (accessRightNames.containsKey(key))
                  {
                    if (key.length() != 0)
                      throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each Access Right column must have its own suffix, 'AccessRight1','AccessRight2', etc...");
                    else
                    {
                      hasDuplicateAccessRightColumn = true;
                      key = "---"+currentLine;
                    }
                  }else
                  {
                    // Only an access right that already exists is checked for tenant restrictions;
                    // a name that does not exist yet is created later under the row's tenant.
                    BAccessRight accessRight = getAccessRight(session, accessRightName);
                    if (accessRight != null && isMissingTenant(accessRight, op))
                    {
                      log().failed("Cannot import line "+currentLine+": AccessRight '"+accessRightName+"':"+EntsecTenantUtil.getMissingTenantWarning(accessRight, op));
                      validData = false;
                      break;
                    }
                  }
                  accessRightNames.put(key, accessRightName);
                }
                else
                if (columnName.toLowerCase().startsWith("startdate"))
                {
                  key = columnName.toLowerCase().substring("startdate".length());

                  if (startDates.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each StartDate column must have its own suffix, 'StartDate1','StartDate2', etc...");

                  startDates.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("enddate"))
                {
                  key = columnName.toLowerCase().substring("enddate".length());

                  if (endDates.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each EndDate column must have its own suffix, 'EndDate1','EndDate2', etc...");
                  endDates.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.toLowerCase().startsWith("assignedthreatlevel"))
                {
                  key = columnName.toLowerCase().substring("assignedthreatlevel".length());

                  if (assignedThreatLevels.containsKey(key))
                    throw new IllegalStateException("Duplicate Column Suffix: '"+key+"'. Each Assigned Threat Level column must have its own suffix, 'AssignedThreatLevel1','AssignedThreatLevel2', etc...");
                  assignedThreatLevels.put(key,addCommas(columns[i]));
                }
                else
                if (columnName.equalsIgnoreCase("personType"))
                {
                  person.setPersonType(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("supervisor"))
                {
                  // Only the text "true", in any case, sets the flag; any other value leaves it
                  // unset.
                  if (columns[i].equalsIgnoreCase("true"))
                    person.setSupervisor(true);
                } else
                if (columnName.equalsIgnoreCase("department"))
                {
                  person.setDepartment(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("firstName"))
                {
                  person.setFirstName(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("lastName"))
                {
                  person.setLastName(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("middleInitial"))
                {
                  person.setMiddleInitial(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("employeeId"))
                {
                  person.setEmployeeId(addCommas(columns[i]));
                }else
                if (columnName.equalsIgnoreCase("traceCard"))
                {
                  if (columns[i].equalsIgnoreCase("true"))
                    person.setTraceCard(true);
                }else
                if (columnName.equalsIgnoreCase("pinNumber"))
                {
                  // A value that parses as an int, for example "1234", is stored as a plain PIN;
                  // anything else is taken to be an encrypted PIN.
                  if (isInteger(columns[i]))
                  {
                    BPassword pswd = BPassword.make(columns[i]); // plain text pin number
                    person.setPinNumber(pswd);
                  }else
                  {
                    // encrypted pin: salt:iv:cipherText
                    SecretKey secretKey = null;
                    String[] splitStringArray = columns[i].split(":");
                    if (aesSysKeyEncoder == null)
                    {
                      SecretKeyFactory factory = SecretKeyFactory.getInstance(SECRET_KEY_FACTORY_ALGORITHM);
                      // The hex salt is decoded to bytes, turned into a String and then encoded as
                      // UTF-8 to give the PBKDF2 salt; the key is 256 bits long and is derived
                      // with 65536 iterations of the algorithm named in
                      // SECRET_KEY_FACTORY_ALGORITHM.
                      KeySpec spec = new PBEKeySpec(passKey.toCharArray(), new String(ByteArrayUtil.hexStringToBytes(splitStringArray[0])).getBytes(UTF_8), symmetricKeyIterationCount, keySize);
                      secretKey = factory.generateSecret(spec);
                      aesSysKeyEncoder = new AesSysKeyEncoder(secretKey);
                    }
                    
                    // The second and third parts, iv and cipher text, are joined again with a
                    // colon, in the form the encoder decrypts.
                    BPassword inputPassword = BPassword.make(aesSysKeyEncoder.decrypt(splitStringArray[1]+":"+splitStringArray[2]));
                               
                    // The decrypted PIN must also parse as an int, or the row is rejected; its
                    // value is read inside doPrivileged.
                    if (isInteger(AccessController.doPrivileged((PrivilegedAction<String>) inputPassword::getValue)))
                    {
                      person.setPinNumber(inputPassword);
                    }else
                    {
                      log().failed("Cannot import line "+currentLine+": invalid PIN number.");
                      validData = false;
                      break;
                    }
                  }
                } else
                if (columnName.indexOf("info")==0)
                {
                  int index = columnName.indexOf("info");
                  int infoNumber = Integer.parseInt(columnName.substring(index+"info".length()));
                  BInfoTemplate infoTemplate = this.getInfoTemplate(infoNumber,session);
                  personInfo.setValue(infoTemplate,columns[i]);
                  // Person info is saved only when at least one info cell differs from its
                  // template's default, so rows with only default values add no info record.
                  if (!(infoTemplate.getDefaultValue().toString()).equals(columns[i]))
                    defaultPersonInfo = false;
                }
                else
                if (columnName.equals("portrait"))
                {
                  BOrd.make(columns[i]);  
                  String fileName = columns[i];
                  // The portrait must have been stored from the same zip; when a CSV is imported
                  // on its own the map is empty, so any row with a portrait is rejected.
                  BUuid uuid = (BUuid)fileNameToUuid.get(fileName);              
                  if (uuid == null) 
                  {
                    log().failed("Cannot import line "+currentLine+": file does not exist in zip:"+fileName);
                    validData = false;
                    break;
                  }else
                  {
                    personPortrait = (BPersonPortrait)session.read(BPersonPortrait.ORION_TYPE, uuid);
                  }
                }
                else
                if (notifyColumnNotSupported)
                {
                  notifyColumnNotSupported = false;
                  log().failed("Column "+ columnName + " not supported for import");
                }
              }
              
              // Rows marked invalid have already logged why they failed; continue skips them with
              // nothing inserted.
              if (!validData)
                continue;
              
              if (person.getLastName().length() == 0)
              {
                log().failed("Cannot import line "+currentLine+": must contain a last name for the person.");
                continue;
              }
              
              if (accessRightNames.size() == 0)
              {
                log().failed("Cannot import line "+currentLine+": must contain an access right.");
                continue;
              }
              
              if (hasDuplicateAccessRightColumn && (startDates.size() > 0 || endDates.size() > 0))
              {
                log().failed("Cannot import line "+currentLine+": 'StartDate' and 'EndDate' cannot be used with duplicate 'AccessRight' columns.");
                continue;
              }

              // The new tenant is inserted only now, and it is read back by id so that the
              // reference made from it points to the stored row.
              if (addTenant)
              {
                session.insert(tenant);
                tenant = getTenant(session, tenant.getTenantId());
                newTenants++;
              }
              // Each imported row gets a new person id, so importing the same file twice creates
              // duplicate people rather than updating them.
              person.setPersonId(BUuid.make());
              
              if (tenant != null)
                person.setTenant(BRef.make(tenant));
              
              session.insert(person);              
              
              // One badge is built for each Credential key; facility code, format, status,
              // description and dates are taken from the columns with the same suffix.
              Object[] keys= credentials.keySet().toArray();
              for(int i = 0; i < keys.length; i++)
              {
                String credential = (String)credentials.get(keys[i]);
                String facilityCode = (String)facilityCodes.get(keys[i]);
                String wiegandFormatName = (String)wiegandFormatNames.get(keys[i]);
                String badgeStatusTag = (String)badgeStatuses.get(keys[i]);
                String badgeDescription = (String)badgeDescriptions.get(keys[i]);
                String encodedIssueDate = (String)issueDates.get(keys[i]);
                String encodedExpirationDate = (String)expirationDates.get(keys[i]);

                BBadge badge = new BBadge();
                badge.setStatus(BBadgeStatus.active);
                if (badgeStatusTag != null)
                  badge.setStatus((BBadgeStatus)BBadgeStatus.active.getRange().get(badgeStatusTag));
                badge.setIssueDate(BAbsTime.now());
                badge.setOwner(BRef.make(person));
                badge.setCredential(credential);
                if (badgeDescription != null)
                  badge.setBDescription(badgeDescription);
                if (encodedIssueDate != null)
                  badge.setIssueDate((BAbsTime)BAbsTime.DEFAULT.decodeFromString(encodedIssueDate));
                if (encodedExpirationDate != null)
                  badge.setExpirationDate((BAbsTime)BAbsTime.DEFAULT.decodeFromString(encodedExpirationDate));

                BWiegandFormat wiegandFormat = userSelectedWiegandFormat;
                if (wiegandFormatName != null)
                  wiegandFormat = getWiegandFormat(session, wiegandFormatName);
                // A named format that is not found logs a failure and the badge is not inserted;
                // the person is still kept.
                if (wiegandFormat == null)
                {
                  wiegandFormat = userSelectedWiegandFormat;
                  log().failed("Cannot import badge"+currentLine+": invalid wiegand format.");
                }else
                {
                  badge.setWiegandFormat(BRef.make(wiegandFormat));
                  if (facilityCode != null)
                    badge.setFacilityCode(facilityCode);
                  else
                    badge.setFacilityCode(wiegandFormat.getFacilityCode());
                  // The badge id is computed from the badge's fields; if a badge with that id
                  // already exists, this badge is skipped and the person is kept.
                  String badgeId = badge.calculateId(session);
                  if (getBadge(session, badgeId) != null)
                    log().failed("Cannot import badge "+currentLine+": badge already exists. Please assign a badge to this person manually");
                  else
                  {
                    if (tenant != null)
                      badge.setTenant(BRef.make(tenant));
                    session.insert(badge);
                    newBadges++;
                  }
                }
              }

              newPeople++;
              
              // The person is read back by its id so that the info, portrait and access-right
              // references point to the stored record.
              person = getPerson(session, person.getPersonId());
              
              if (!defaultPersonInfo)
              {
                personInfo.setPerson(BRef.make(person));
                session.insert(personInfo);
                newPeopleInfoJoins++;
              }

              if (personPortrait != null)
              {
                personPortrait.setPerson(BRef.make(person));
                // The portrait row already exists from the image pass, so it is updated to point
                // to the person rather than inserted.
                session.update(personPortrait);
                newPeoplePortraits++;
              }

              keys= accessRightNames.keySet().toArray();
              for(int i = 0; i < keys.length; i++)
              {
                String accessRightName = (String)accessRightNames.get(keys[i]);
                // Access rights are matched by name and created under the row's tenant when
                // missing, so later rows with the same name reuse the one just created.
                BAccessRight accessRight = getAccessRight(session, accessRightName);
                if (accessRight == null)
                {
                  accessRight = new BAccessRight();
                  accessRight.setAccessRightId(BUuid.make());
                  accessRight.setAccessRightName(accessRightName);
                  accessRight.setAcDescription(accessRightName);
                  if (tenant != null)
                    accessRight.setTenant(BRef.make(tenant));
                  session.insert(accessRight);
                  newAccessRights++;
                }

                if (person != null)
                {
                  BPersonAccJoin join = new BPersonAccJoin();
                  join.setAccessRight(BRef.make(accessRight));
                  join.setPerson(BRef.make(person));
                  // Start date, end date and threat level are paired with the access right by
                  // suffix; a missing value leaves the join's default.
                  String encodedStartDate = (String)startDates.get(keys[i]);
                  String encodedEndDate =  (String)endDates.get(keys[i]);
                  if (encodedStartDate != null)
                    join.setStartDate((BAbsTime)BAbsTime.DEFAULT.decodeFromString(encodedStartDate));
                  if (encodedEndDate != null)
                    join.setEndDate((BAbsTime)BAbsTime.DEFAULT.decodeFromString(encodedEndDate));
                  String encodedAssignedThreatLevel = (String)assignedThreatLevels.get(keys[i]);
                  if (encodedAssignedThreatLevel != null)
                    join.setAssignedThreatLevel((BThreatLevelEntry)BThreatLevelEntry.DEFAULT.decodeFromString(encodedAssignedThreatLevel));
                  session.insert(join);
                  newPeopleAccessJoins++;
                }
              }
            }
          }
        }catch(Exception e){ e.printStackTrace(); log().failed("Exception thrown importing line "+currentLine+": "+e.getMessage(), e); }     
      }
      log().message(""+newPeople+" New People");
      log().message(""+newBadges+" New Badges");
      log().message(""+newTenants+" New Tenants");
      log().message(""+newAccessRights+" New Access Rights");
      log().message(""+newPeopleAccessJoins+" New Associations between Access Rights and People");
      // The count is a field that is not reset between files, so for a zip holding several CSVs it
      // is a running total.
      log().message(""+newInfoTemplates+" New Additional Personnel Data Columns");
      log().message(""+newPeopleInfoJoins+" People that have Additional Person Data");
      log().message(""+newPeoplePortraits+" People that have a Portrait");
    }catch(Exception e){ 
      e.printStackTrace(); 
      throw e;
    }finally
    {
      if (session != null) { session.close(); session = null; }
      br.close();
      is.close();
    }
  }

  /**
   * Returns true when the component's tenants are not reachable by the user. It uses the session's
   * tenant filter list when that list is bound and the operation's facets do not set userTenants;
   * otherwise it uses the user's own tenant list.
   */
  private boolean isMissingTenant(BComponent component, HxOp cx)
  {
    BRefList requiredList = EntsecTenantUtil.getRequiredTenants(component, cx);
    BRefList matchableList = EntsecTenantUtil.getMatchableTenants(component, cx);
    // Components with neither required nor matchable tenants are never restricted.
    if (requiredList == null && matchableList == null)
      return false;
    
    BRefList sessionTenantList = tenantFilterOptions.getTenants(); 
    BRefList tenantList = null;
    
    if (sessionTenantList != null && sessionTenantList.isBound() && !cx.getFacets().getb(USER_TENANTS, false))
    {
      tenantList = sessionTenantList;
    }else
    {
      tenantList = EntsecTenantUtil.getUserTenantList(cx);
    }
    
    // An unbound or null tenant list means no restriction; otherwise the user must hold every
    // required tenant or the matchable one.
    return  (tenantList != null && tenantList.isBound() && !tenantList.containsAll(requiredList) && !tenantList.contains(matchableList));
  }

  /**
   * Finds a template by numeric id with a linear search of the cache; a missing id creates,
   * inserts and counts a template named "info" plus the id, then refreshes the ordered cache.
   */
  private BInfoTemplate getInfoTemplate(int infoTemplateId, OrionSession session)
  {
    for (int i = 0; i < infoTemplates.length; i++)
    {
      if (infoTemplates[i].getInfoTemplateId() == infoTemplateId)
        return infoTemplates[i];
    }
    
    BInfoTemplate infoTemplate = new BInfoTemplate();
    infoTemplate.setInfoTemplateName("info"+infoTemplateId);
    infoTemplate.setInfoTemplateId(infoTemplateId);
    session.insert(infoTemplate);
    infoTemplates = BInfoTemplate.getOrderedInfoTemplates(session);
    newInfoTemplates++;
    return infoTemplate;
  }

  private BBadge getBadge(OrionSession session, String badgeId)
  {
    // Looks up a badge by its computed id; a null result means the id is free to use.
    BIOrionObject orionObject = session.read(BBadge.ORION_TYPE, new PropertyValue(BBadge.badgeId,BString.make(badgeId)));  
    if ((orionObject != null) && (orionObject instanceof BBadge) )
      return (BBadge)orionObject;
    return null;
  }
  
  private BTenant getTenant(OrionSession session, BUuid id)
  {
    // Finds a tenant by its UUID; a result of any other type is treated as not found.
    BIOrionObject orionObject = session.read(BTenant.ORION_TYPE, new PropertyValue(BTenant.tenantId,id));  
    if ((orionObject != null) && (orionObject instanceof BTenant) )
      return (BTenant)orionObject;
    return null;
  }
  
  private BTenant getTenant(OrionSession session, String name)
  {
    // Finds a tenant by exact name; when it returns null, the caller builds a new tenant.
    BIOrionObject orionObject = session.read(BTenant.ORION_TYPE, new PropertyValue(BTenant.tenantName,BString.make(name)));  
    if ((orionObject != null) && (orionObject instanceof BTenant) )
      return (BTenant)orionObject;
    return null;
  }

  private BWiegandFormat getWiegandFormat(OrionSession session, String name)
  {
    // Finds a Wiegand format by exact name; null means the name in the CSV is unknown.
    BIOrionObject orionObject = session.read(BWiegandFormat.ORION_TYPE, new PropertyValue(BWiegandFormat.wiegandFormatName,BString.make(name)));  
    if ((orionObject != null) && (orionObject instanceof BWiegandFormat) )
      return (BWiegandFormat)orionObject;
    return null;
  }

  private BPerson getPerson(OrionSession session, BUuid id)
  {
    // Reads the person back by the UUID given just before insert.
    BIOrionObject orionObject = session.read(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId,id));  
    if ((orionObject != null) && (orionObject instanceof BPerson) )
      return (BPerson)orionObject;
    return null;
  }

  private BAccessRight getAccessRight(OrionSession session, BUuid id)
  {
    BIOrionObject orionObject = session.read(BAccessRight.ORION_TYPE, new PropertyValue(BAccessRight.accessRightId,id));  
    if ((orionObject != null) && (orionObject instanceof BAccessRight) )
      return (BAccessRight)orionObject;
    return null;
  }

  private BAccessRight getAccessRight(OrionSession session, String name)
  {
    // Finds an access right by exact name; null means the caller creates one or skips the tenant
    // check.
    BIOrionObject orionObject = session.read(BAccessRight.ORION_TYPE, new PropertyValue(BAccessRight.accessRightName,BString.make(name)));  
    if ((orionObject != null) && (orionObject instanceof BAccessRight) )
      return (BAccessRight)orionObject;
    return null;
  }
  
  /**
   * True only for text that parses as a Java int; null, text with spaces, decimals and values
   * outside the int range, such as "3000000000", return false.
   */
  public boolean isInteger(String value)
  {
    try
    {
      Integer.parseInt(value);
      return true;
    }
 	  catch( Exception e )
 	  {
 	    return false;
 	  }
  } 
  /**
   * Restores commas that the CSV had to hide; for example "Smith<comma> Jr" becomes "Smith, Jr",
   * and null is returned unchanged.
   */
  private String addCommas(String string)
  {
    if (string == null) return string;
    return TextUtil.replace(string, "<comma>", ",");
  }
  
  /**
   * Drops every reference the import held, so that the file, refs, template cache and portrait map
   * can be collected after the run.
   */
  public void cleanupJob()
  {
    this.fileNameToUuid = null;
    this.file = null;
    this.tenantRef = null;
    this.wiegandFormatRef = null;
    this.infoTemplates = null;
    this.op = null;
  }
  
  /**
   * Maps an image file name to the UUID of the portrait stored from it; it is filled by
   * importFiles and read by the portrait column.
   */
  HashMap fileNameToUuid = new HashMap();
  BIFile file;
  BRef tenantRef; 
  BRef wiegandFormatRef; 
  /**
   * Cached info templates, in order, for the current import; getInfoTemplate refreshes it after
   * each insert.
   */
  BInfoTemplate[] infoTemplates =  null;
  /**
   * Counts templates created by getInfoTemplate across the whole run, for the summary log.
   */
  int newInfoTemplates = 0;
  HxOp op;   
  
  /**
   * Facet key; when it is true in the operation, isMissingTenant uses the user's tenant list
   * instead of the session filter.
   */
  public static final String USER_TENANTS = "userTenants";
  private final int symmetricKeyIterationCount = ITERATIONS;
  /**
   * PBKDF2 output length in bits, so the derived key is 32 bytes long.
   */
  private final int keySize = 256;
  private static final String UTF_8 = "UTF-8";     
  
  /**
   * Secret key factory algorithm used.
   */
  private static final String SECRET_KEY_FACTORY_ALGORITHM = "PBKDF2WithHmacSHA1";
}
