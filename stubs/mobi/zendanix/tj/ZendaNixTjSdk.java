// Stand-in for the statistics SDK (mobi.zendanix.tj) that uploads the app's events. Nothing is sent:
// each event is written to the log under tag "ZendaNixTj".
package mobi.zendanix.tj;

import android.content.Context;
import android.util.Log;

public class ZendaNixTjSdk {
    private static final String TAG = "ZendaNixTj";

    public static void create(Context context, ZendaNixTjEventInfo eventInfo) {
        Log.i(TAG, eventInfo.toString());
    }

    public static void tjEvent(Context context, ZendaNixTjEventInfo eventInfo) {
        Log.i(TAG, eventInfo.toString());
    }
}
