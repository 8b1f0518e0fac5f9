/*
 * Logs a throwable at error level under one tag, stack trace included.
 */
package mobi.zendanix.sdk.util;

import android.util.Log;

/**
 * Error logging for the sdk helpers.
 */
public class Logger {

    private static final String TAG = "zendanix_sdk";

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
