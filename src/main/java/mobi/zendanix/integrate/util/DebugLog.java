/*
 * Sends error-level logcat lines and stack traces only while the shared static debugEnabled flag,
 * off by default, is set.
 */
package mobi.zendanix.integrate.util;

import android.util.Log;

/**
 * 调试日志<BR>
 */
public class DebugLog {

    public static boolean debugEnabled = false;

    public static void log(String msg) {
        if (DebugLog.debugEnabled) {
            Log.e("zendanix_debug", "" + msg);
        }
    }

    public static void logException(Exception e) {
        if (DebugLog.debugEnabled) {
            e.printStackTrace();
        }
    }
}
