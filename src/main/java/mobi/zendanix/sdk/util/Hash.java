/*
 * MD5 encodes the string as UTF-8 and hands the bytes to MD5Bytes, which digests them and
 * hex-encodes the result. Equal bytes therefore give equal text through either entry point.
 */
package mobi.zendanix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests as upper-case hex text.
 */
public class Hash {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * MD5 of the string's UTF-8 bytes; null for a null string or when MD5 is unavailable.
     */
    public static String MD5(String text) {
        if (text == null) {
            return null;
        }
        return MD5Bytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * MD5 of the bytes; null for null bytes or when MD5 is unavailable.
     */
    public static String MD5Bytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            // Two hex characters per byte: the 16-byte digest gives 32 characters.
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The byte is sign-extended before the shift, so the mask keeps just the high
                // nibble: byte 0xAB gives (0xAB >> 4) & 0x0F = 0x0A, which is 'A', and 0xAB & 0x0F
                // = 0x0B, which is 'B'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
