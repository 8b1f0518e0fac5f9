// Stand-in for the Adjust attribution SDK. Nothing is sent: each call is written to the log under
// tag "Adjust".
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static final String TAG = "Adjust";

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.i(TAG, "onCreate " + adjustConfig);
    }

    public static void onResume() {
        Log.i(TAG, "onResume");
    }

    public static void onPause() {
        Log.i(TAG, "onPause");
    }
}
