/*
 * Encrypts and decrypts UTF-8 text with AES under a key that KeyConverter.toBytes must turn into
 * exactly 16 bytes. Ciphertext travels as unpadded, unwrapped Base64, so decrypt expects exactly
 * the form that encrypt produces.
 */
package mobi.zendanix.integrate.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密解密类<BR>
 */
public class AesCipher {

    /**
     * 加密<BR>
     * 
     * @param key
     * @param content
     * @return 加密后的字符串
     * @throws Exception 异常
     */
    public static String encrypt(String key, String content) throws Exception {
        // A null key or null content returns null instead of throwing, so callers must handle a
        // null result.
        if (key == null || content == null) {
            return null;
        }

        byte[] rawKey = KeyConverter.toBytes(key);

        // The check runs on the converted bytes, not on the string's length; any other length
        // throws before a cipher is created.
        if (rawKey.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }

        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_CLOSE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /**
     * 解密<BR>
     * 
     * @param key
     * @param content
     * @return 解密后得到的原始字符串
     * @throws Exception 异常
     */
    public static String decrypt(String key, String content)
            throws Exception {
        if (key == null || content == null) {
            return null;
        }
        byte[] rawKey = KeyConverter.toBytes(key);

        if (rawKey.length != 16) {
            throw new IllegalArgumentException("key length must be 16.");
        }

        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        // Uses the same Base64 flags as encrypt, so strings without '=' padding and without line
        // breaks round-trip.
        byte[] encrypted = Base64.decode(content, Base64.NO_CLOSE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] original = cipher.doFinal(encrypted);
        return new String(original, "UTF-8");
    }

}
