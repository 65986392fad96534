package com.nordeRio.knxnetIp.ets;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.CompressionMethod;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Class to hash plain text password to the ets specification.
 */
public class ETS6PasswordHasher {
    private ETS6PasswordHasher() {
    }

    public static char[] hashIfFileHeaderRequires(char[] userPasswordChars, FileHeader fileHeader) throws EtsImportException {
        // Directories are rejected before their compression method is read.
        if (fileHeader.isDirectory()) {
            throw new EtsImportException("Cannot determine encryption type using a directory: " + fileHeader.getFileName());
        }

        boolean isAES = fileHeader.getCompressionMethod().equals(CompressionMethod.AES_INTERNAL_ONLY);

        // Non-AES entries get the caller's own array back, so clearing the result also clears the
        // input.
        return isAES ? ETS6PasswordHasher.hash(userPasswordChars) : userPasswordChars;
    }


    /**
     * This hash function uses a defined Salt and Iterationcount.
     * Passwordstring is first translated into UTF16 little endian bytes,
     * than hashed to be translated into base64 and returned as a char array.
     *
     * @param userPasswordChars The password chars from the user input.
     * @return the base64 encoded char array of the hashed password.
     */
    public static char[] hash(char[] userPasswordChars) throws NullPointerException {
        Objects.requireNonNull(userPasswordChars, "userPasswordChars cannot be null");

        byte[] pwBytes = encodeToUTF16LE(userPasswordChars);
        
        //Hash the byte array to 256 bits
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(new SHA256Digest());
        gen.init(pwBytes, ETS_SALT, ITERATION_COUNT);
        // KEY_SIZE is in bits, so the derived key is 32 bytes.
        pwBytes = ((KeyParameter) gen.generateDerivedParameters(KEY_SIZE)).getKey();

        // Transform the password bytes into a base64 encoded string char array.
        char[] pwCharsTransformed = encodeBase64Chars(pwBytes);

        //Overwrite password bytes.
        Arrays.fill(pwBytes, (byte) 0);

        return pwCharsTransformed;
    }

    private static char[] encodeBase64Chars(byte[] pwBytes) {
        // Transform the password bytes in a base64 encoded string.
        Base64.Encoder encoder = Base64.getEncoder();
        // Encodes once only to learn the output length; 32 key bytes give 44 Base64 chars,
        // including one padding '='.
        int outputSize = encoder.encode(pwBytes).length;
        byte[] base64Buffer = new byte[outputSize];
        encoder.encode(pwBytes, base64Buffer);

        char[] base64Chars = new char[base64Buffer.length];
        
        // Convert the encoded bytes into chars
        for(int i = 0; i < base64Buffer.length; i++) {
            // Base64 output is plain ASCII, so each byte maps straight to a char with no sign
            // issue.
            base64Chars[i] = (char) base64Buffer[i];
        }

        //Overwrite buffer bytes.
        Arrays.fill(base64Buffer, (byte) 0);
        return base64Chars;
    }

    /**
     * Translate charstring into little endian bytearray
     *
     * @param chars the charstring to translate
     * @return the little endian byte array
     */
    private static byte[] encodeToUTF16LE(char[] chars) {
        //Translate password to UTF16 little endian total length is 2x pw length.
        byte[] byteArray = new byte[chars.length * 2];

        for (int i = 0; i < chars.length; i++) {
            // Low byte first, so 'A' (0x0041) becomes 0x41, 0x00.
            byteArray[2 * i] = (byte) (chars[i] & 0xff);                //lsb
            byteArray[2 * i + 1] = (byte) ((chars[i] >> 8) & 0xff);     //msb 
        }

        return byteArray;
    }

    /**
     * Salt and count must stay fixed, or every derived password changes and AES entries no longer
     * open.
     */
    private static final byte[] ETS_SALT = "21.project.ets.knx.org".getBytes(StandardCharsets.UTF_8);
    private static final int ITERATION_COUNT = 65536;
    private static final int KEY_SIZE = 256;

}
