/*
 * Supplies today's date as DATE_PATTERN text; AccountManager parses with the same pattern, so
 * changing it affects both.
 */
package mobi.zendanix.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Today's date, e.g. "2024-05-31".
     */
    public static String getDatePresent() {
        return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
    }
}
