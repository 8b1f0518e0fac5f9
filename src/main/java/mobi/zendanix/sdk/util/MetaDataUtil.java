/*
 * Asks PackageManager for this app's own ApplicationInfo with GET_META_DATA and looks up one key
 * in its Bundle.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads <meta-data> values from the app's manifest.
 */
public class MetaDataUtil {

    /**
     * The value under key as text (numbers included), or defValue when it is absent.
     */
    public static String getString(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // metaData is null when the manifest declares no meta-data at all.
            if (metaData != null) {
                Object value = metaData.get(key);
                if (value != null) {
                    // Bundle.get returns the typed value, so an integer entry such as 2001 comes
                    // back as the text "2001" via toString.
                    return value.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(e);
        }
        // Reached when the key is missing, when there is no meta-data, or when the lookup failed.
        return defValue;
    }
}
