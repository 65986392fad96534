/*
 * Tests the workbench import of ETS project files end to end. Each test writes a small .knxproj
 * zip into a temporary folder and asks BKnxWbService to import it as a job. It then waits for the
 * job and its cache entry, and checks the discovered devices or points, the job state, or the
 * cached import state. The project files are assembled from the XML constants at the bottom, with
 * the namespace version substituted so one set of contents stands for several ETS versions. Cached
 * imports are keyed by name in the shared service, so each test uses its own name.
 */
package com.nordeRio.knxnetIp.wb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordeRio.knxnetIp.ets.ETS6PasswordHasher;
import com.nordeRio.knxnetIp.ets.EtsImportException;
import com.nordeRio.knxnetIp.ets.enums.BEtsProjectFileImportStateEnum;
import com.nordeRio.knxnetIp.ets.job.BEtsProjectFileImportJob;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.job.BJobState;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.BVector;
import javax.baja.sys.Sys;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EtsProjectImportTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once before all tests. Each service is added only when absent, so a station that
     * already has one keeps it.
     */
    @BeforeClass
    public static void station() {
        BComponent services = (BComponent) Sys.getStation().get("Services");
        if (services.get("JobService") == null) {
            services.add("JobService", new javax.baja.job.BJobService());
        }
        if (services.get("KnxWbService") == null) {
            services.add("KnxWbService", new BKnxWbService());
        }
    }

    @Test
    public void importListsTheTopologysDevices() throws Exception {
        BEtsProjectFileImportJob job = run(options(plainProject("House.knxproj", "21"), "house"), true, null);

        assertEquals(BJobState.success, job.getJobState());
        assertEquals(List.of("1.1.1 Kitchen switch ACME Switches Push button 4-fold PB-4 ",
                             "1.1.2 IP router ACME Switches   1.1.250"), rows(job.getDiscoveredDevices()));
    }

    @Test
    public void importListsTheUsedGroupAddressesAsPoints() throws Exception {
        // Group address 2058 is 1·2048 + 0·256 + 10, giving 1/0/10 in three-level form. Kitchen
        // light has no type of its own and takes DPST-1-1 from the switch's linked object. It
        // lists both linking devices, while the unlinked Spare does not appear.
        BEtsProjectFileImportJob job = run(options(plainProject("Points.knxproj", "21"), "points"), false, null);

        assertEquals(List.of("0/0/1 Kitchen light DPST-1-1 1.1.1 1.1.2", "1/0/10 Dimmer DPST-5-1 1.1.2"),
                     rows(job.getDiscoveredPoints()));
    }

    @Test
    public void ets5ProjectLinksGroupAddressesThroughConnectors() throws Exception {
        File file = knxproj("Old.knxproj", "14", "P-0001/project.xml", PROJECT, "P-0001/0.xml", OLD_INSTALLATION,
                            "P-0001.signature", "");

        BEtsProjectFileImportJob job = run(options(file, "old"), false, null);

        assertEquals(List.of("0/0/1 Light DPST-1-1 1.2.3"), rows(job.getDiscoveredPoints()));
    }

    @Test
    public void newerNamespaceIsImportedOnlyWhenAllowed() throws Exception {
        File file = plainProject("New.knxproj", "24");
        // Namespace 24 is newer than the importer accepts, so the job fails and the problem report
        // names the namespace.
        BEtsProjectFileImportJob refused = run(options(file, "newer"), true, null);
        assertEquals(BJobState.failed, refused.getJobState());
        assertTrue(refused.getImportProblemReports().getImportProblemReportString().contains("http://knx.org/xml/project/24"));

        // The setting lives in the shared service, so finally turns it off again for the other
        // tests.
        BKnxWbService.getImportSettings().setAttemptImportOfNewerProjectVersions(true);
        try {
            assertEquals(2, run(options(file, "newer"), true, null).getDiscoveredDevices().getChildren(BStruct.class).length);
        } finally {
            BKnxWbService.getImportSettings().setAttemptImportOfNewerProjectVersions(false);
        }
    }

    @Test
    public void ets6ProjectNeedsItsPassword() throws Exception {
        File inner = new File(tmp.getRoot(), "P-0001.zip");
        // The inner zip is encrypted with the hash of "secret", not the word itself, as an ETS6
        // project expects.
        try (ZipFile zip = new ZipFile(inner, ETS6PasswordHasher.hash("secret".toCharArray()))) {
            for (String[] entry : new String[][] {{"0.xml", installation("21")}, {"project.xml", PROJECT}}) {
                File f = tmp.newFile(entry[0]);
                Files.writeString(f.toPath(), entry[1]);
                ZipParameters aes = new ZipParameters();
                aes.setEncryptFiles(true);
                aes.setEncryptionMethod(EncryptionMethod.AES);
                zip.addFile(f, aes);
            }
        }
        File file = knxproj("Secure.knxproj", "21", "P-0001.zip", inner, "P-0001.signature", "");
        try {
            // With no password, the import throws an EtsImportException that reaches the test
            // through run, instead of completing a job.
            run(options(file, "secure"), true, null);
            fail();
        } catch (EtsImportException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("password"));
        }
        // Counts ets*.tmp files before the successful run, so that equal counts afterwards show
        // its temporary copies were removed.
        int tempFiles = etsTempFiles();
        BEtsProjectFileImportJob job = run(options(file, "secure"), true, "secret".toCharArray());

        assertEquals(2, job.getDiscoveredDevices().getChildren(BStruct.class).length);
        assertEquals("the inner zip's temporary copies are deleted", tempFiles, etsTempFiles());
    }

    private static int etsTempFiles() {
        // list returns null when the directory cannot be read, and that case counts as zero.
        String[] names = new File(System.getProperty("java.io.tmpdir")).list((dir, name) -> name.startsWith("ets") && name.endsWith(".tmp"));
        return names == null ? 0 : names.length;
    }

    @Test
    public void validationRefusesAWrongLayout() throws Exception {
        // A project folder without its .signature file.
        File file = knxproj("Bad.knxproj", "21", "P-0001/project.xml", PROJECT, "P-0001/0.xml", installation("21"));
        // The job is made but never run. validateEtsProjectFile checks the file layout on its own,
        // and a refused layout also reports that no password is needed.
        BImportedEtsProjectFile entry = new BImportedEtsProjectFile();
        entry.setEtsProjectFileOrd(ord(file));
        BEtsProjectFileImportJob job = BEtsProjectFileImportJob.make(entry, true, new BKnxWbServiceOptions());

        assertFalse(job.validateEtsProjectFile());
        assertFalse(job.isPasswordNeeded());
    }

    @Test
    public void missingInstallationFileFailsTheImport() throws Exception {
        // The layout is valid but the installation file 0.xml is missing.
        File file = knxproj("Half.knxproj", "21", "P-0001/project.xml", PROJECT, "P-0001.signature", "");
        BImportEtsProjectFileOptions options = options(file, "half");

        BEtsProjectFileImportJob job = run(options, true, null);

        assertEquals(BJobState.failed, job.getJobState());
        // run waits for this cache entry, so it exists even though the job failed.
        BImportedEtsProjectFile entry = BKnxWbService.getService().getImportedFiles().getImportedFile("half");
        assertEquals(BEtsProjectFileImportStateEnum.importFailed, entry.getImportState());
    }

    @Test
    public void badAttributeValueFailsTheImport() throws Exception {
        // 300 is outside the 0 to 255 range of a device number, while 250 in the base file fits.
        File file = knxproj("Wrong.knxproj", "21", "P-0001/project.xml", PROJECT,
                            "P-0001/0.xml", installation("21").replace("Address=\"250\"", "Address=\"300\""),
                            "P-0001.signature", "");

        BEtsProjectFileImportJob job = run(options(file, "wrong"), true, null);

        assertEquals(BJobState.failed, job.getJobState());
        assertEquals(BEtsProjectFileImportStateEnum.importFailed,
                     BKnxWbService.getService().getImportedFiles().getImportedFile("wrong").getImportState());
    }

    @Test
    public void unchangedFileReusesItsImportAndAChangedOneIsReadAgain() throws Exception {
        File file = plainProject("Again.knxproj", "21");
        run(options(file, "again"), true, null);

        BEtsProjectFileImportJob reused = run(options(file, "again"), true, null);
        // The second run with an unchanged file and the same cache name reuses the cached result
        // without parsing, yet still yields both devices.
        assertFalse(reused.log().toString().contains("Processing file"));
        assertEquals(2, reused.getDiscoveredDevices().getChildren(BStruct.class).length);

        // Moving the modification time back one minute makes the file differ from the cached one,
        // so the next run parses it again.
        assertTrue(file.setLastModified(file.lastModified() - 60000));
        BEtsProjectFileImportJob reread = run(options(file, "again"), true, null);
        assertTrue(reread.log().toString().contains("Processing file"));
        assertEquals(2, reread.getDiscoveredDevices().getChildren(BStruct.class).length);
    }

    @Test
    public void paneGivesTheFileOrTheCacheChoice() throws Exception {
        // Empties the cache so the load-from-cache choice has nothing to offer and must be
        // disabled.
        BImportedEtsProjectFiles cache = BKnxWbService.getService().getImportedFiles();
        for (BImportedEtsProjectFile cached : cache.getChildren(BImportedEtsProjectFile.class)) {
            cache.remove(cached.getName());
        }
        BImportEtsProjectFilePane pane = new BImportEtsProjectFilePane(false);
        pane.setEnabled(true);
        assertFalse(((javax.baja.ui.BRadioButton) ((BComponent) pane.get("top")).get("loadFromCache")).isEnabled());

        File file = plainProject("Cached.knxproj", "21");
        pane = new BImportEtsProjectFilePane(false);
        BComponent grid = (BComponent) pane.get("top");
        BEtsProjectFileOrdFE fileFE = (BEtsProjectFileOrdFE) grid.get("sourceFile");
        fileFE.loadValue(ord(file));
        // Firing setModified makes the pane take up the loaded file, and the pane then derives the
        // cache name from the file name.
        fileFE.fire(javax.baja.workbench.BWbPlugin.setModified, null, null);

        BImportEtsProjectFileOptions fromFile = pane.getImportOptions();
        assertTrue(fromFile.getLoadFromFile());
        assertEquals(ord(file), fromFile.getSourceFileOrd());
        assertEquals("Cached.knxproj", fromFile.getNameInCache());
        run(fromFile, true, null);
        // Deleting the source file proves the later import can come only from the cache.
        assertTrue(file.delete());

        pane = new BImportEtsProjectFilePane(false);
        grid = (BComponent) pane.get("top");
        javax.baja.ui.BRadioButton fromCacheRadio = (javax.baja.ui.BRadioButton) grid.get("loadFromCache");
        assertTrue(fromCacheRadio.isEnabled());
        fromCacheRadio.setSelected(true);
        com.tridium.workbench.fieldeditors.BFrozenEnumFE cacheFE = (com.tridium.workbench.fieldeditors.BFrozenEnumFE) grid.get("fileInCache");
        javax.baja.sys.BDynamicEnum names = (javax.baja.sys.BDynamicEnum) cacheFE.getCurrentValue();
        int ordinal = -1;
        // Searches the dynamic enum's range for the tag "Cached.knxproj". If it is absent the
        // ordinal stays -1.
        for (int o : names.getRange().getOrdinals()) {
            if (names.getRange().getTag(o).equals("Cached.knxproj")) {
                ordinal = o;
            }
        }
        cacheFE.loadValue(javax.baja.sys.BDynamicEnum.make(ordinal, names.getRange()));

        BImportEtsProjectFileOptions fromCache = pane.getImportOptions();
        assertFalse(fromCache.getLoadFromFile());
        assertEquals("Cached.knxproj", fromCache.getNameInCache());
        assertEquals(2, run(fromCache, true, null).getDiscoveredDevices().getChildren(BStruct.class).length);
    }

    // ----- helpers -----

    private static BImportEtsProjectFileOptions options(File file, String nameInCache) {
        BImportEtsProjectFileOptions options = new BImportEtsProjectFileOptions();
        options.setSourceFileOrd(ord(file));
        options.setNameInCache(nameInCache);
        return options;
    }

    private static BOrd ord(File file) {
        return BOrd.make("file:" + file.getAbsolutePath());
    }

    /**
     * Polls every 20 ms, at most 500 times (about 10 seconds), until the job is complete and a
     * cache entry exists under the options' name. A job still neither success nor failed by then
     * fails the test.
     */
    private static BEtsProjectFileImportJob run(BImportEtsProjectFileOptions options, boolean devices, char[] password) throws Exception {
        BEtsProjectFileImportJob job = BKnxWbService.getService().importEtsProjectFile(options, devices, password);
        // A failed import completes the job before its run has saved the cache entry.
        BImportedEtsProjectFiles cache = BKnxWbService.getService().getImportedFiles();
        for (int i = 0; i < 500 && !(job.getJobState().isComplete() && cache.getImportedFile(options.getNameInCache()) != null); i++) {
            Thread.sleep(20);
        }
        if (job.getJobState() != BJobState.success && job.getJobState() != BJobState.failed) {
            fail("job " + job.getJobState());
        }
        return job;
    }

    // Each row's property values, joined by spaces.
    private static List<String> rows(BVector vector) {
        List<String> rows = new ArrayList<>();
        for (BStruct row : vector.getChildren(BStruct.class)) {
            StringBuilder sb = new StringBuilder();
            for (javax.baja.sys.Property p : row.getPropertiesArray()) {
                // A space goes only before the second and later values. An empty last value
                // therefore leaves a trailing space, as in the kitchen switch row.
                sb.append(sb.length() == 0 ? "" : " ").append(row.get(p));
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    private File plainProject(String name, String version) throws Exception {
        // A complete layout: the project folder with project.xml and installation 0.xml plus its
        // signature, and manufacturer M-0083 hardware plus its signature. Empty signature files
        // are enough to pass validation here.
        return knxproj(name, version, "P-0001/project.xml", PROJECT, "P-0001/0.xml", installation(version),
                       "P-0001.signature", "", "M-0083/Hardware.xml", HARDWARE, "M-0083.signature", "");
    }

    // Entry names and contents (String or File) in pairs, after knx_master.xml in that version.
    private File knxproj(String name, String version, Object... entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("knx_master.xml"));
            // Only the "/21" namespace suffix is replaced, so version "14" yields the project/14
            // namespace.
            zip.write(MASTER.replace("/21", "/" + version).getBytes(StandardCharsets.UTF_8));
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) entries[i]));
                // A File value is copied in as its bytes, which lets a zip built elsewhere be
                // nested as an entry.
                zip.write(entries[i + 1] instanceof File ? Files.readAllBytes(((File) entries[i + 1]).toPath())
                                                          : ((String) entries[i + 1]).getBytes(StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String installation(String version) {
        return INSTALLATION.replace("/21", "/" + version);
    }

    /**
     * Maps manufacturer M-0083, the prefix of the product refs, to the name ACME Switches shown in
     * device rows.
     */
    private static final String MASTER = "<KNX xmlns=\"http://knx.org/xml/project/21\"><MasterData><Manufacturers>"
        + "<Manufacturer Id=\"M-0083\" Name=\"ACME Switches\"/></Manufacturers></MasterData></KNX>";
    private static final String PROJECT = "<KNX xmlns=\"http://knx.org/xml/project/21\"><Project Id=\"P-0001\">"
        + "<ProjectInformation Name=\"House\"/></Project></KNX>";
    /**
     * Two placed devices, one unplaced one, and three group addresses, of which only the first two
     * are linked.
     */
    private static final String INSTALLATION = "<KNX xmlns=\"http://knx.org/xml/project/21\"><Project Id=\"P-0001\">"
        + "<Installations><Installation Name=\"\"><Topology>"
        + "<Area Id=\"P-0001-0_A-1\" Name=\"Building\" Address=\"1\"><Line Id=\"P-0001-0_L-1\" Name=\"Floor\" Address=\"1\">"
        + "<Segment Id=\"P-0001-0_S-1\" Name=\"Segment\">"
        + "<DeviceInstance Id=\"P-0001-0_DI-1\" Name=\"Kitchen switch\" ProductRefId=\"M-0083_H-1_P-1\" Address=\"1\">"
        + "<ComObjectInstanceRefs><ComObjectInstanceRef RefId=\"O-1_R-1\" Links=\"GA-1\" DatapointType=\"DPST-1-1\"/>"
        + "</ComObjectInstanceRefs></DeviceInstance>"
        + "<DeviceInstance Id=\"P-0001-0_DI-2\" Name=\"IP router\" ProductRefId=\"M-0083_H-2_P-2\" Address=\"2\">"
        + "<ComObjectInstanceRefs><ComObjectInstanceRef RefId=\"O-2_R-1\" Links=\"GA-1 GA-2\"/></ComObjectInstanceRefs>"
        + "<AdditionalAddresses><Address Address=\"250\"/></AdditionalAddresses></DeviceInstance>"
        + "<DeviceInstance Id=\"P-0001-0_DI-3\" Name=\"Not yet placed\"/>"
        + "</Segment></Line></Area></Topology>"
        + "<GroupAddresses><GroupRanges><GroupRange Id=\"P-0001-0_GR-1\" Name=\"Lights\">"
        + "<GroupAddress Id=\"P-0001-0_GA-1\" Name=\"Kitchen light\" Address=\"1\"/>"
        + "<GroupAddress Id=\"P-0001-0_GA-2\" Name=\"Dimmer\" Address=\"2058\" DatapointType=\"DPST-5-1\"/>"
        + "<GroupAddress Id=\"P-0001-0_GA-3\" Name=\"Spare\" Address=\"3\"/>"
        + "</GroupRange></GroupRanges></GroupAddresses></Installation></Installations></Project></KNX>";
    private static final String OLD_INSTALLATION = "<KNX xmlns=\"http://knx.org/xml/project/14\"><Project Id=\"P-0001\">"
        + "<Installations><Installation Name=\"\"><Topology>"
        + "<Area Id=\"P-0001-0_A-1\" Name=\"A\" Address=\"1\"><Line Id=\"P-0001-0_L-2\" Name=\"L\" Address=\"2\">"
        + "<DeviceInstance Id=\"P-0001-0_DI-1\" Name=\"Switch\" Address=\"3\"><ComObjectInstanceRefs>"
        + "<ComObjectInstanceRef RefId=\"O-1_R-1\" DatapointType=\"DPST-1-1\"><Connectors>"
        + "<Send GroupAddressRefId=\"P-0001-0_GA-1\"/></Connectors></ComObjectInstanceRef>"
        + "</ComObjectInstanceRefs></DeviceInstance></Line></Area></Topology>"
        + "<GroupAddresses><GroupRanges><GroupRange Id=\"P-0001-0_GR-1\" Name=\"R\">"
        + "<GroupAddress Id=\"P-0001-0_GA-1\" Name=\"Light\" Address=\"1\"/>"
        + "</GroupRange></GroupRanges></GroupAddresses></Installation></Installations></Project></KNX>";
    private static final String HARDWARE = "<KNX xmlns=\"http://knx.org/xml/project/21\"><ManufacturerData>"
        + "<Manufacturer RefId=\"M-0083\"><Hardware><Hardware Id=\"M-0083_H-1\" Name=\"Switch\"><Products>"
        + "<Product Id=\"M-0083_H-1_P-1\" Text=\"Push button 4-fold\" OrderNumber=\"PB-4\"/>"
        + "</Products></Hardware></Hardware></Manufacturer></ManufacturerData></KNX>";
}
