// Stand-in for the Facebook Android SDK's FacebookSdk (initialisation). It only remembers the
// application id the app declares in its manifest meta-data, for the access tokens it hands out.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class FacebookSdk {
    private static String applicationId;

    public static synchronized void sdkInitialize(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object id = info.metaData == null ? null : info.metaData.get("com.facebook.sdk.ApplicationId");
            applicationId = id == null ? null : String.valueOf(id);
        } catch (PackageManager.NameNotFoundException e) {
            applicationId = null;
        }
    }

    /**
     * Returns null before sdkInitialize has run, while the SDK throws
     * FacebookSdkNotInitializedException.
     */
    public static synchronized String getApplicationId() {
        return applicationId;
    }
}
