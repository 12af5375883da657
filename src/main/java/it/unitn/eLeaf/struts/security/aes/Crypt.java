/*
 * Decrypts hex ciphertext into a UTF-8 string. Every call rereads the key file, so a changed key
 * takes effect on the next call.
 */
package it.unitn.eLeaf.struts.security.aes;

import java.io.FileInputStream;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with hex text; the 128-bit key is property "key" (32 hex digits) of
 * Crypt.ini in the working directory.
 */
public class Crypt {
  private static final String SETTINGS_FILENAME = "Crypt.ini";

  public static String decrypt(String hexText) throws Exception {
    Properties prop = new Properties();
    FileInputStream propFile = new FileInputStream(SETTINGS_FILENAME);

    try {
      prop.load(propFile);
    } finally {
      // Closed in finally, so the stream is released even when load fails.
      propFile.close();
    }
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // A file without a key property gives null here, and fromHex then fails with a
    // NullPointerException.
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(fromHex(prop.getProperty("key")), "AES"));
    // doFinal removes the PKCS5 padding and throws when that padding does not check out, which is
    // usual with the wrong key.
    return new String(cipher.doFinal(fromHex(hexText)), "UTF-8");
  }

  private static byte[] fromHex(String hex) {
    // Each byte takes two digits, so an odd count cannot be split. Example: "0a1F" gives bytes 10
    // and 31.
    if (hex.length() % 2 != 0)
      throw new IllegalArgumentException("Odd hex length");
    byte[] bytes = new byte[hex.length() / 2];

    for (int i = 0; i < bytes.length; i ++)
      bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
    return bytes;
  }
}
