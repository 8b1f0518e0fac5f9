/*
 * readFile opens the named asset, copies it into memory in 4096-byte chunks and decodes the text
 * once at the end.
 */
package mobi.zendanix.integrate.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a text file from the app's assets.
 */
public class DataFileReader {

    /**
     * Returns the whole file as UTF-8 text, or null when the asset is missing or unreadable.
     */
    public static String readFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after the whole read keeps multi-byte characters that straddle two
            // chunks intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.log("asset not read: " + name);
            return null;
        } finally {
            // The close runs on every path, and a failed close is dropped so it cannot replace the
            // result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
