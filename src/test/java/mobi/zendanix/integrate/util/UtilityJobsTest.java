/*
 * Robolectric tests run each integrate.util helper against the simulated application. Some helpers
 * read or write the static Constants.DEVICE_ID and LANGUAGE_TYPE, so the fields capture their
 * starting values and restoreConstants puts them back after every test, which keeps the tests
 * independent of run order. Outcomes are checked through stored preferences, the resource
 * configuration, drawn pixels, files and captured log lines rather than through internal calls.
 */
package mobi.zendanix.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Locale;

import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.object.AccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The utility layer's jobs, each through the SDK's own code. */
@RunWith(RobolectricTestRunner.class)
public class UtilityJobsTest {
    /**
     * The application context handed to every helper call.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before any test body runs, so they hold the values to
     * restore.
     */
    private final String deviceId = Constants.DEVICE_ID;
    private final String language = Constants.LANGUAGE_TYPE;

    @After
    public void restoreConstants() {
        // @After runs even when an assertion failed, so a failing test cannot leak its constants
        // into the next one.
        Constants.DEVICE_ID = deviceId;
        Constants.LANGUAGE_TYPE = language;
    }

    @Test
    public void savedAccountsKeepTheirPasswordAcrossAReload() {
        // As DefaultGameMethod/LoginManager2 save them after a login; the same name again is replaced and moved last.
        AccountManager.saveAccount(app, new AccountInfo("alice", "first-pw"));
        // A non-ASCII password checks that the password round-trips through the stored form
        // intact.
        AccountManager.saveAccount(app, new AccountInfo("bob", "pässwörd 1"));
        AccountManager.saveAccount(app, new AccountInfo("alice", "second-pw"));

        // Reads the raw stored list straight from the "accounts" file to show that neither
        // password of alice is kept in plain text.
        String stored = app.getSharedPreferences("accounts", Context.MODE_PRIVATE).getString("account_list", "");
        // The stored string is the failure message, so a leak shows what was written.
        assertFalse(stored, stored.contains("second-pw") || stored.contains("first-pw"));

        // As LoginDialog3 and GameMethod's auto-login read them back.
        List<AccountInfo> accounts = AccountManager.getAccountList(app);
        // Two entries, not three: the second save of alice replaced the first.
        assertEquals(2, accounts.size());
        // bob is now first because saving alice again moved her entry behind his.
        assertEquals("bob", accounts.get(0).getAccounts());
        assertEquals("pässwörd 1", accounts.get(0).decryptPassword());
        assertEquals("alice", accounts.get(1).getAccounts());
        // The replaced entry carries the later password.
        assertEquals("second-pw", accounts.get(1).decryptPassword());
    }

    /**
     * The vi qualifier sets the starting locale to Vietnamese before the test overrides the
     * resources.
     */
    @Test
    @Config(qualifiers = "vi")
    public void localeHelperAppliesTheSystemLanguage() {
        // Overwrites the vi configuration with English, so the vi that applySystemLanguage must
        // restore cannot come from the current resources.
        Configuration english = new Configuration(app.getResources().getConfiguration());
        english.setLocale(Locale.ENGLISH);
        app.getResources().updateConfiguration(english, app.getResources().getDisplayMetrics());
        // Cleared so the assertion sees a value written by this call and not one left over from
        // setup.
        Constants.LANGUAGE_TYPE = "";
        LocaleHelper.applySystemLanguage(app);
        // For Vietnamese the SDK's language type is VN, while the resource locale is set back to
        // vi.
        assertEquals("VN", Constants.LANGUAGE_TYPE);
        assertEquals("vi", app.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * French checks a system language whose resource locale does not follow it.
     */
    @Test
    @Config(qualifiers = "fr")
    public void localeHelperReportsTheSystemLanguageOnEveryCall() {
        // Each screen applies it again; the system's own language must not change in between.
        LocaleHelper.applySystemLanguage(app);
        LocaleHelper.applySystemLanguage(app);
        // The language type reads fr after the second call as well, while the resource locale
        // stays English; the test pins that pairing.
        assertEquals("fr", Constants.LANGUAGE_TYPE);
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void stringResourcesResolveTheScreensKeys() {
        // Looked up by name, so this also proves the key exists in the app's package.
        assertEquals("Account", StringResources.getString(app, "mg_login_account"));
        String accepted = StringResources.getString(app, "restrictions");
        // Only the range ends a, z, A, Z, 0, 9 and the letter G are spot-checked, not the whole
        // accepted text.
        for (char c : "azAZG09".toCharArray()) {
            assertTrue(accepted, accepted.indexOf(c) >= 0);
        }
    }

    @Test
    public void resourceLoaderGivesShippedImagesOnly() {
        // A positive intrinsic width shows the image actually decoded, not merely that some
        // drawable was returned.
        Drawable close = ResourceLoader.loadDrawable("zendanix_close.png");
        assertNotNull(close);
        assertTrue(close.getIntrinsicWidth() > 0);
        // An unknown name gives null rather than throwing.
        assertNull(ResourceLoader.loadDrawable("no_such_image.png"));
    }

    /**
     * NATIVE graphics gives Bitmap real pixels and makes Canvas drawing real, which the pixel
     * checks below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ninePatchHelperDecodesANinePatchImage() throws Exception {
        // 10x10 image: a 1px border marks the stretchable middle (inner 3..4) and the content area;
        // the inner 8x8 is red with a blue middle cross.
        Bitmap source = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.TRANSPARENT);
        for (int x = 1; x < 9; x++) {
            for (int y = 1; y < 9; y++) {
                // Pixel columns and rows 4 and 5 become inner 3 and 4 once the 1-pixel border is
                // dropped, matching the marked stretch area.
                boolean middle = x == 4 || x == 5 || y == 4 || y == 5;
                source.setPixel(x, y, middle ? Color.BLUE : Color.RED);
            }
        }
        // Black at 4 and 5 in the top row and left column marks the stretchable columns and rows.
        for (int i = 4; i <= 5; i++) {
            source.setPixel(i, 0, Color.BLACK);
            source.setPixel(0, i, Color.BLACK);
        }
        // Black at 2 to 7 in the bottom row and right column marks the content area, inner 1 to 6.
        for (int i = 2; i <= 7; i++) {
            source.setPixel(i, 9, Color.BLACK);
            source.setPixel(9, i, Color.BLACK);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Round trip through PNG, because the helper decodes from a stream.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        Drawable drawable = NinePatchHelper.decodeDrawableWithContext(app, new ByteArrayInputStream(png.toByteArray()));

        assertTrue(String.valueOf(drawable), drawable instanceof NinePatchDrawable);
        // 8, not 10: the marker border is removed from the reported size.
        assertEquals(8, drawable.getIntrinsicWidth());
        Bitmap out = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Drawn at 40 by 40, so the 2-pixel middle stretches to 34 while 3 fixed pixels stay on
        // each side.
        drawable.setBounds(0, 0, 40, 40);
        // Columns and rows 0 to 2 and 37 to 39 keep the red corners, and 3 to 36 carry the
        // stretched blue; so (20,1) and (1,20) land in blue and (2,37) in the bottom-left red.
        drawable.draw(new Canvas(out));
        // Corners keep their size, only the middle stretches.
        assertEquals(Color.RED, out.getPixel(1, 1));
        assertEquals(Color.RED, out.getPixel(38, 38));
        assertEquals(Color.BLUE, out.getPixel(20, 1));
        assertEquals(Color.BLUE, out.getPixel(1, 20));
        assertEquals(Color.RED, out.getPixel(2, 37));

        // A plain image too small for a marker border decodes as it is, in both helpers.
        png.reset();
        // A width of 2 after decoding shows that no border column was stripped from the plain
        // image.
        Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        assertEquals(2, NinePatchHelper.decodeDrawableWithContext(app, new ByteArrayInputStream(png.toByteArray())).getIntrinsicWidth());
        // The image package's NinePatchHelper is a separate class that decodes without a context;
        // it must also keep the plain image's width.
        assertEquals(2, mobi.zendanix.integrate.image.NinePatchHelper.decodeDrawable(new ByteArrayInputStream(png.toByteArray())).getIntrinsicWidth());
    }

    @Test
    public void deviceInfoCollectorReadsThisDevice() {
        // Puts a known ANDROID_ID into the simulated secure settings so the collector has
        // something to read.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        // With the SDK device id empty, the collector reports ANDROID_ID.
        Constants.DEVICE_ID = "";
        DeviceInfo info = DeviceInfoCollector.getDeviceInfo(app);
        assertEquals(Build.MODEL, info.getDeviceModel());
        assertEquals("a1b2c3d4", info.getDeviceId());
        // Once the SDK has its own device id, that one is sent instead.
        Constants.DEVICE_ID = "sdk-device";
        assertEquals("sdk-device", info.getDeviceId());
    }

    @Test
    public void channelFileHelperWritesAndReadsBack() {
        // Marks external storage as mounted so the write has storage available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(ChannelFileHelper.writeFileToSdCard(app, "channel=7", "channel.txt"));
        assertEquals("channel=7", ChannelFileHelper.readFile(app, "channel.txt"));
        // Writing again replaces the earlier content.
        assertTrue(ChannelFileHelper.writeFileToSdCard(app, "8", "channel.txt"));
        assertEquals("8", ChannelFileHelper.readFile(app, "channel.txt"));
        // The path ends with zendanix, then the app's package name, then the file name.
        assertTrue(ChannelFileHelper.getSdCardFilePath(app, "channel.txt").endsWith("/zendanix/pelveren.zgame.com/channel.txt"));
    }

    @Test
    public void eventReporterHandsEachEventToTheStatisticsSdk() {
        // Cleared so that only this test's log lines are counted.
        ShadowLog.clear();
        Constants.DEVICE_ID = "dev-1";
        // The asserted text below shows the argument roles: 1001 is gameId, 2001 packageId, 1234
        // eventTime, "1.7.4" sdkVersion and "core-7" coreAccount.
        EventReporter.reportLogin(app, 1001, 2001, 1234L, "1.7.4", "core-7");
        EventReporter.reportOnclick(app, 1001, 2001, 3, 5678L, "1.7.4", "core-7");
        EventReporter.reportErrorWithAccount(app, "2", "boom", 1001, 2001, 9L, "1.7.4", "core-7", "alice");
        // Events are observed as lines logged under the ZendaNixTj tag, one line per reported
        // event, in call order.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("ZendaNixTj");
        assertEquals(3, events.size());
        // deviceCode comes from Constants.DEVICE_ID set above, not from any argument.
        assertTrue(events.get(0).msg, events.get(0).msg.contains("eventKey=sdk_user_login, gameId=1001, packageId=2001, sdkVersion=1.7.4, deviceCode=dev-1"));
        assertTrue(events.get(0).msg, events.get(0).msg.contains("eventTime=1234, coreAccount=core-7"));
        assertTrue(events.get(1).msg, events.get(1).msg.contains("eventKey=sdk_onclick"));
        // 3 is the onclick argument passed to reportOnclick.
        assertTrue(events.get(1).msg, events.get(1).msg.contains("onclick=3"));
        assertTrue(events.get(2).msg, events.get(2).msg.contains("loginAccount=alice"));
        // The first two string arguments become errorType and errorContent, and the last one
        // becomes loginAccount.
        assertTrue(events.get(2).msg, events.get(2).msg.contains("errorType=2, errorContent=boom"));
    }
}
