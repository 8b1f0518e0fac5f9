/*
 * Builds strings of decimal digits from one shared java.util.Random.
 */
package mobi.zendanix.integrate.util;

import java.util.Random;

/**
 * Random digit strings, used for generated guest names and passwords.
 */
public class RandomStringUtil {

    private static final Random RANDOM = new Random();

    public static String generateRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(10) gives 0 to 9, each appended as one character, so the result has exactly
            // length characters.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
