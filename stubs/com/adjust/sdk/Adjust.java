// Stand-in for the Adjust attribution SDK. Nothing is sent: it keeps the config it was started with
// (getConfig, for tests) and writes each call to the log under tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i(TAG, "onCreate " + adjustConfig);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }

    /** Test hook: the config passed to onCreate (null before it). */
    public static synchronized AdjustConfig getConfig() {
        return config;
    }
}
