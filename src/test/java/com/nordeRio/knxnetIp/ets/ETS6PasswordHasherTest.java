/*
 * Builds a zip with one AES-encrypted entry and one unencrypted entry, then reads its headers
 * back. It checks that ETS6PasswordHasher.hashIfFileHeaderRequires returns a fixed hash of the
 * password for the AES entry and the caller's own array for the plain one.
 */
package com.nordeRio.knxnetIp.ets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ETS6PasswordHasherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aesEntryGetsTheEtsHashAndAPlainEntryThePasswordItself() throws Exception {
        File content = tmp.newFile("0.xml");
        Files.writeString(content.toPath(), "<KNX/>");
        File zip = new File(tmp.getRoot(), "P-0001.zip");
        // The zip password encrypts only the entry whose parameters ask for AES. The headers are
        // read back later without any password.
        try (ZipFile zipFile = new ZipFile(zip, "secret".toCharArray())) {
            ZipParameters aes = new ZipParameters();
            aes.setEncryptFiles(true);
            aes.setEncryptionMethod(EncryptionMethod.AES);
            aes.setFileNameInZip("aes.xml");
            zipFile.addFile(content, aes);
            ZipParameters plain = new ZipParameters();
            plain.setFileNameInZip("plain.xml");
            zipFile.addFile(content, plain);
        }
        // Headers come back in the order the entries were added: index 0 is aes.xml and index 1 is
        // plain.xml.
        List<FileHeader> headers = new ZipFile(zip).getFileHeaders();
        char[] password = "test".toCharArray();

        assertArrayEquals("2+IIP7ErCPPKxFjJXc59GFx2+w/1VTLHjJ2duc04CYQ=".toCharArray(),
            ETS6PasswordHasher.hashIfFileHeaderRequires(password, headers.get(0)));
        // assertSame requires the very array passed in, not an equal copy.
        assertSame(password, ETS6PasswordHasher.hashIfFileHeaderRequires(password, headers.get(1)));
    }
}
