/*
 * A process-wide counter that starts at zero. record is synchronized so the count and the time
 * change together, and the first call logs 1.
 */
package mobi.zendanix.integrate.util;

/**
 * Counts login button clicks and logs each one with its time.
 */
public class ClickLogger {

    private static int clickCount = 0;
    private static long lastClickTime = 0;

    public static synchronized void record() {
        clickCount++;
        lastClickTime = System.currentTimeMillis();
        DebugLog.log("click " + clickCount + " at " + lastClickTime);
    }
}
