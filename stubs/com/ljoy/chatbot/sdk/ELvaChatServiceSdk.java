// Stand-in for the AIHelp customer-service SDK (old ELva API). There is no help desk here: each call
// is written to the log under tag "AIHelp" with its arguments.
package com.ljoy.chatbot.sdk;

import android.app.Activity;
import android.util.Log;

public class ELvaChatServiceSdk {
    private static final String TAG = "AIHelp";

    public static void init(Activity activity, String appKey, String domain, String appId) {
        Log.i(TAG, "init(" + appKey + ", " + domain + ", " + appId + ")");
    }

    public static void showFAQs() {
        Log.i(TAG, "showFAQs()");
    }

    public static void showConversation(String userId, String serverId) {
        Log.i(TAG, "showConversation(" + userId + ", " + serverId + ")");
    }
}
