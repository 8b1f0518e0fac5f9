/*
 * Opens the installed APK as a zip, reads its archive comment, parses the comment as JSON and
 * wraps six optString lookups in an Appendix. Every failure path returns null.
 */
package mobi.zendanix.sdk.app.appendix;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.zip.ZipFile;

import mobi.zendanix.sdk.util.Logger;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * Reads the channel values appended to the installed APK as its zip comment, a JSON object with
 * the keys PACKAGE_ID, CHANNEL_ID and CHANNEL_PARAM1..CHANNEL_PARAM4 (missing keys read as "").
 */
public class AppendixProvider {

    /**
     * The appended values, or null when the APK carries none (callers then use the manifest).
     */
    public static Appendix getAppendix(Context context) {
        String apkPath = context.getApplicationInfo().sourceDir;
        // With no path, or a path that is not a regular file, there is nothing to read, so null is
        // returned without logging.
        if (StringUtil.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        ZipFile apk = null;
        try {
            apk = new ZipFile(apkPath);
            String comment = apk.getComment();
            // An APK without a comment is the normal no-appendix case, so this returns null
            // without logging an error.
            if (StringUtil.isEmpty(comment)) {
                return null;
            }
            // A comment that is not a JSON object throws JSONException; the catch logs it and
            // returns null.
            JSONObject json = new JSONObject(comment);
            return new Appendix(json.optString("PACKAGE_ID"), json.optString("CHANNEL_ID"),
                    json.optString("CHANNEL_PARAM1"), json.optString("CHANNEL_PARAM2"),
                    json.optString("CHANNEL_PARAM3"), json.optString("CHANNEL_PARAM4"));
        } catch (Exception e) {
            Logger.e(e);
            return null;
        } finally {
            // Runs on every path, including the early return for an empty comment; errors from
            // close are swallowed so they cannot replace the result.
            if (apk != null) {
                try {
                    apk.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
