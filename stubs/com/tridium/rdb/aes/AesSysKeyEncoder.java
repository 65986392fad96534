/* Stand-in for the framework host. */
package com.tridium.rdb.aes;

import java.nio.charset.StandardCharsets;

import javax.baja.nre.util.ByteArrayUtil;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Decrypts AES (CBC, PKCS5 padding) text written as "iv:cipherText", both hex, with a key. */
public class AesSysKeyEncoder
{
  public AesSysKeyEncoder(SecretKey key) { this.key = new SecretKeySpec(key.getEncoded(), "AES"); }

  /** The UTF-8 plain text of "iv:cipherText". */
  public String decrypt(String ivAndCipherText) throws Exception
  {
    String[] parts = ivAndCipherText.split(":");
    if (parts.length != 2) throw new IllegalArgumentException("Expected iv:cipherText");
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ByteArrayUtil.hexStringToBytes(parts[0])));
    return new String(cipher.doFinal(ByteArrayUtil.hexStringToBytes(parts[1])), StandardCharsets.UTF_8);
  }

  private final SecretKeySpec key;
}
