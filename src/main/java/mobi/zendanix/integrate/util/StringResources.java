/*
 * Turns a resource name into its id with getIdentifier, then loads that string.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

/**
 * Looks up text by the name of its string resource in the app's own package.
 */
public class StringResources {

    public static String getString(Context context, String key) {
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws
        // Resources.NotFoundException.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return context.getResources().getString(id);
    }
}
