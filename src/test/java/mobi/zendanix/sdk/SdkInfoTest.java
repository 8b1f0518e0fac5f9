/*
 * Each assertion compares a collected field with the value the simulated platform or the test app
 * itself supplies, so a field wired to the wrong source fails here. Both tests call the collectors
 * directly, without any UI.
 */
package mobi.zendanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.app.AppUtil;
import mobi.zendanix.sdk.device.DeviceInfo;
import mobi.zendanix.sdk.device.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** sdk.device.DeviceUtil and sdk.app.AppUtil describe this device and this app. */
@RunWith(RobolectricTestRunner.class)
public class SdkInfoTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceUtilReadsThisDevice() {
        // A known ANDROID_ID, so getAndroidId can be checked exactly.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        DeviceInfo info = DeviceUtil.getDeviceInfo(app);
        // Screen size is compared with the same DisplayMetrics the simulated device reports.
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        assertEquals(1, info.getPlatform());
        assertEquals("a1b2c3d4", info.getAndroidId());
        assertEquals(Build.MODEL, info.getModel());
        assertEquals(Build.BRAND, info.getBrand());
        assertEquals(Build.VERSION.SDK_INT, info.getOsVersion());
        assertEquals(dm.widthPixels, info.getScreenWidth());
        assertEquals(dm.heightPixels, info.getScreenHeight());
        // Only the shape is checked, 32 lowercase hex characters, not a particular value.
        assertTrue(info.getDeviceId(), info.getDeviceId().matches("[0-9a-f]{32}"));
    }

    @Test
    public void appUtilReadsThisApp() {
        AppInfo info = AppUtil.getAppInfo(app);
        assertEquals("pelveren.zgame.com", info.getPackageName());
        assertEquals("zgame", info.getAppName());
        // packageId is compared as the string "2001", so it must stay text even where its source
        // holds a number.
        assertEquals("2001", info.getPackageId());
        assertEquals("1", info.getChannelId());
        assertEquals("param1", info.getChannelParam1());
        assertEquals("param4", info.getChannelParam4());
    }
}
