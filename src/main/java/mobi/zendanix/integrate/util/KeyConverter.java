/*
 * Hashes the key's UTF-8 bytes with MD5, so any text, however long, maps to the same fixed-size
 * array every time.
 */
package mobi.zendanix.integrate.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a text key of any length into the 16-byte AES key AesCipher needs (the key's MD5 digest).
 */
public class KeyConverter {

    public static byte[] toBytes(String key) {
        try {
            return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is one of the digests every Java runtime must provide, so this checked exception
            // is rethrown unchecked instead of burdening callers.
            throw new IllegalStateException(e);
        }
    }
}
