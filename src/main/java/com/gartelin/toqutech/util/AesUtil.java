/*
 * Encrypts and decrypts strings with AES in CBC mode, producing and reading Base64 text. Both
 * directions zero-fill the key and IV to a whole number of cipher blocks with padToBlockSize, and
 * encrypt zero-fills the cleartext the same way. Any failure is printed and turned into an empty
 * string, so callers cannot tell a failure apart from an empty result.
 */
package com.gartelin.toqutech.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AesUtil {

  //加密
  public static String encrypt(String key, String cleartext) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      int blockSize = cipher.getBlockSize();
      // The key is zero-filled to 16 or 32 bytes, so a key of up to 16 bytes gives AES-128 and one
      // of 17 to 32 bytes gives AES-256. A key longer than 32 bytes gives an invalid AES key
      // length, and the method returns "".
      byte[] keyBytes = padToBlockSize(key, blockSize);
      byte[] initParams = padToBlockSize("483a25943722782d", blockSize);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(initParams);
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

      // NoPadding needs whole blocks, so the cleartext is zero-filled here. Base64.DEFAULT ends
      // with a newline, which trim removes.
      byte[] encrypted = cipher.doFinal(padToBlockSize(cleartext, blockSize));
      return new String(Base64.encode(encrypted, Base64.DEFAULT)).trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  //解密
  public static String decrypt(String key, String encrypted) {
    try {
      Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
      int blockSize = cipher.getBlockSize();
      byte[] keyBytes = padToBlockSize(key, blockSize);
      byte[] initParams = padToBlockSize("483a25943722782d", blockSize);
      SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(initParams);
      cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

      byte[] encryptedBytes = Base64.decode(encrypted,Base64.DEFAULT);
      byte[] original = cipher.doFinal(encryptedBytes);
      // trim strips the zero bytes added before encryption, because trim treats '\0' as
      // whitespace. It also strips any real leading or trailing whitespace.
      return new String(original).trim();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Rounds the byte length up to the next multiple of blockSize and zero-fills the tail. For
   * example, 20 bytes with a block size of 16 gives 20 + (16 - 4) = 32. A length already a
   * multiple, including 0, is kept, and the platform default charset is used.
   */
  public static byte[] padToBlockSize(String content, int blockSize) {
    byte[] bytes = content.getBytes();
    int actualLength = bytes.length;
    int padLength = actualLength;
    if (actualLength % blockSize != 0) {
      padLength = actualLength + (blockSize - actualLength % blockSize);
    }
    byte[] padded = new byte[padLength];
    System.arraycopy(bytes, 0, padded, 0, bytes.length);
    return padded;
  }
}
