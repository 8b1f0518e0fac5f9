/*
 * Thin wrapper over one private SharedPreferences file; every instance opens that same file, so a
 * value written through one instance is read by all others.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK settings (auto_login, last_login_type, ...) kept in the SharedPreferences file "zendanix_sdk".
 */
public class PreferenceHelper {

    public static final String PREFS_NAME = "zendanix_sdk";

    private final SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on each call; nothing is cached here, because all state lives in the
     * shared file.
     */
    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        // commit writes to disk before returning, so the value survives even if the process stops
        // right after, but it blocks the calling thread meanwhile.
        preferences.edit().putString(key, value).commit();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }
}
