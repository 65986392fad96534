/*
 * Runs the batch personnel import end to end through BatchImportExample.submit and checks both the
 * job's log and what it wrote to the Orion database. Each test writes its input into the temporary
 * folder with csv() and submits it with run() and a pass key. It then opens a session, looks
 * records up by one string property with read(), and closes the session in finally. The tests
 * cover a full CSV, a failing line, an encrypted PIN, a zip with a portrait, and a refused
 * extension.
 */
package com.norderio.entsecHx.access.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonAccJoin;
import com.norderio.entsec.orionTools.BTenant;
import com.norderio.entsecHx.access.Pages;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;
import example.BatchImportExample;
import example.Host;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.zip.BZipFile;
import javax.baja.job.BJobState;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BBatchPersonnelEntryJobTest
{
  /**
   * JUnit gives each test a fresh folder and deletes it afterwards, so file names only need to be
   * unique within one test.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** Two people with a badge each, a new access right and a new tenant; the page lists them. */
  @Test
  public void csvCreatesPeopleBadgesAccessRightTenantAndJoins() throws Exception
  {
    // The second row quotes its first name and leaves its facility code empty. Both rows name
    // Tenant A and Garage, so one tenant and one access right are expected.
    BBatchPersonnelEntryJob job = run(csv("people.csv",
      "First Name,Last Name,AccessRight,Credential1,FacilityCode1,Tenant",
      "Ann,Importa,Garage,5001,12,Tenant A", "\"Bob\",Importb,Garage,5002,,Tenant A"), "");
    assertEquals(job.log().toString(), BJobState.success, job.getJobState());
    String log = job.log().toString();
    // Each count must be followed by a newline, so it has to end a log line.
    for (String count : new String[] { "2 New People", "2 New Badges", "1 New Tenants", "1 New Access Rights",
      "2 New Associations between Access Rights and People" })
      assertTrue(log, log.contains(count + "\n"));
    OrionSession s = session();
    try
    {
      BTenant tenant = (BTenant)read(s, BTenant.ORION_TYPE, BTenant.tenantName, "Tenant A");
      BAccessRight garage = (BAccessRight)read(s, BAccessRight.ORION_TYPE, BAccessRight.accessRightName, "Garage");
      assertEquals(BRef.make(tenant), garage.getTenant());
      // Badge ids join facility code and credential with a dash: 12 and 5001 give 12-5001, while
      // the second row's empty facility code leaves just 5002.
      String[][] people = { { "Importa", "12-5001" }, { "Importb", "5002" } };
      for (String[] p : people)
      {
        BPerson person = (BPerson)read(s, BPerson.ORION_TYPE, BPerson.lastName, p[0]);
        assertEquals(BRef.make(tenant), person.getTenant());
        BBadge badge = (BBadge)read(s, BBadge.ORION_TYPE, BBadge.badgeId, p[1]);
        assertEquals(BRef.make(person), badge.getOwner());
        assertEquals("active", badge.getStatus().getTag());
        assertEquals(BatchImportExample.defaultFormat(), badge.getWiegandFormat());
        // The join carries only the person and access right refs, and exists is asked with that.
        BPersonAccJoin join = new BPersonAccJoin();
        join.setPerson(BRef.make(person));
        join.setAccessRight(BRef.make(garage));
        assertTrue(s.exists(join));
      }
    }
    finally { s.close(); }
    String page = Host.get(Pages.PERSONNEL);
    assertTrue(page, page.contains("<td>Ann</td><td>Importa</td>") && page.contains("<td>Bob</td><td>Importb</td>"));
  }

  /** A line that throws is logged with its number; the next line still imports. */
  @Test
  public void failingLineIsLoggedAndNextLineImports() throws Exception
  {
    BBatchPersonnelEntryJob job = run(csv("threat.csv", "LastName,AccessRight1,AssignedThreatLevel1",
      "Threatbad,Dock,high", "Threatok,Dock,2"), "");
    // One failing line does not fail the job.
    assertEquals(BJobState.success, job.getJobState());
    String log = job.log().toString();
    assertTrue(log, log.contains("failed: Exception thrown importing line 2: Invalid threat level: high\n"));
    OrionSession s = session();
    try
    {
      // The join is read back through its two refs to get its stored threat level.
      BPersonAccJoin join = new BPersonAccJoin();
      join.setPerson(BRef.make(read(s, BPerson.ORION_TYPE, BPerson.lastName, "Threatok")));
      join.setAccessRight(BRef.make(read(s, BAccessRight.ORION_TYPE, BAccessRight.accessRightName, "Dock")));
      assertEquals(2, ((BPersonAccJoin)s.read(join)).getAssignedThreatLevel().getLevel());
    }
    finally { s.close(); }
  }

  /** A PIN encrypted with the pass key (salt:iv:cipher) is stored as its plain number. */
  @Test
  public void encryptedPinIsDecryptedWithThePassKey() throws Exception
  {
    // Builds the salt:iv:cipher hex string: a 256-bit PBKDF2 key over 65536 iterations from the
    // pass key and a 16-byte salt, then AES/CBC with a random 16-byte IV. The 4-byte PIN pads to
    // one 16-byte block, so each of the three parts is 32 hex digits.
    String passKey = "correct horse";
    byte[] salt = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
    byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
      .generateSecret(new PBEKeySpec(passKey.toCharArray(), salt, 65536, 256)).getEncoded();
    byte[] iv = new byte[16];
    new SecureRandom().nextBytes(iv);
    Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
    HexFormat hex = HexFormat.of();
    String pin = hex.formatHex(salt) + ":" + hex.formatHex(iv) + ":" + hex.formatHex(c.doFinal("4321".getBytes(StandardCharsets.UTF_8)));
    // The job gets the same pass key; with the salt carried in the string, that is enough to
    // derive the key again.
    BBatchPersonnelEntryJob job = run(csv("pins.csv", "LastName,AccessRight,PinNumber", "Pinned,Dock," + pin), passKey);
    assertEquals(job.log().toString(), BJobState.success, job.getJobState());
    OrionSession s = session();
    try
    {
      assertEquals("4321", ((BPerson)read(s, BPerson.ORION_TYPE, BPerson.lastName, "Pinned")).getPinNumber().getValue());
    }
    finally { s.close(); }
  }

  /** Portraits need photo ID: without it the zip's image fails the job, its CSV is not read and the zip is closed. */
  @Test
  public void zipWithPortraitFailsWithoutPhotoId() throws Exception
  {
    // The zip holds an image entry and a CSV whose Portrait column names that entry.
    File zip = tmp.newFile("people.zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
    {
      out.putNextEntry(new ZipEntry("a.jpg"));
      out.write(new byte[] { (byte)0xff, (byte)0xd8, (byte)0xff });
      out.putNextEntry(new ZipEntry("people.csv"));
      out.write("LastName,AccessRight,Portrait\nPortrayed,Dock,a.jpg\n".getBytes(StandardCharsets.UTF_8));
    }
    // the example station's photo ID network is out while the job runs
    javax.baja.sys.BComponent services = (javax.baja.sys.BComponent)javax.baja.sys.Sys.getStation().get("Services");
    javax.baja.sys.BValue photoID = services.get("PhotoIDNetwork");
    services.remove("PhotoIDNetwork");
    BBatchPersonnelEntryJob job;
    // The station file for the zip is submitted, so the test can later check that this same
    // BZipFile was closed.
    BIFile file = BFileSystem.INSTANCE.findFile(BFileSystem.INSTANCE.localFileToPath(zip));
    try { job = BatchImportExample.submit(file, "", BRef.NULL, BatchImportExample.defaultFormat(), BatchImportExample.op(PERSONNEL)); }
    finally { services.add("PhotoIDNetwork", photoID); }
    // No person may exist afterwards, which shows that the CSV inside the zip was not imported.
    assertEquals(BJobState.failed, job.getJobState());
    assertFalse("the zip is closed", ((BZipFile)file).isOpen());
    assertTrue(job.log().toString(), job.log().toString().startsWith(
      "failed: Images cannot be processed without a valid BPhotoIDNetwork Database...\n"));
    OrionSession s = session();
    try { assertNull(read(s, BPerson.ORION_TYPE, BPerson.lastName, "Portrayed")); }
    finally { s.close(); }
  }

  /** Only .csv and .zip are imported. */
  @Test
  public void otherExtensionIsRefused() throws Exception
  {
    // The content is a valid CSV; only the .txt extension should make the job fail.
    File txt = csv("people.txt", "LastName,AccessRight", "Texted,Dock");
    BBatchPersonnelEntryJob job = run(txt, "");
    assertEquals(BJobState.failed, job.getJobState());
    assertTrue(job.log().toString(), job.log().toString().contains("unknown extension:"));
    OrionSession s = session();
    try { assertNull(read(s, BPerson.ORION_TYPE, BPerson.lastName, "Texted")); }
    finally { s.close(); }
  }

  private static final String PERSONNEL = "/Services/AccessControlService/personnel?view=entsecHx:HxPersonnelView";

  /**
   * Submits with the default Wiegand format and the personnel page's op; tests without an
   * encrypted PIN pass an empty pass key.
   */
  private BBatchPersonnelEntryJob run(File file, String passKey) throws Exception
  {
    return BatchImportExample.submit(file, passKey, BRef.NULL, BatchImportExample.defaultFormat(), BatchImportExample.op(PERSONNEL));
  }

  /**
   * Lines are joined with newlines, a final newline is added, and the text is written as UTF-8.
   */
  private File csv(String name, String... lines) throws Exception
  {
    File f = tmp.newFile(name);
    Files.write(f.toPath(), (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    return f;
  }

  private static OrionSession session() { return BOrionDatabase.find(null).createSession(null); }

  /**
   * Returns the record of that type whose property equals the string; the tests treat null as not
   * found.
   */
  private static BIOrionObject read(OrionSession s, OrionType t, Property p, String value)
  {
    return s.read(t, new PropertyValue(p, BString.make(value)));
  }
}
