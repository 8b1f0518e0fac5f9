/*
 * Tests the start of the game and the Unity-facing calls of MyActivity that work without a
 * payment. Each test calls startGame, then drives the app with UnityToJava requests, back presses
 * and taps from GameTestBase. It then checks the ordered list of messages sent back to Unity, the
 * views on screen, and the state held by singletons such as GameMethod, BillingManager and
 * Constants. Tests that need a logged-in account call signIn first, which makes the sign-in
 * message the first entry of unity().
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.zendanix.integrate.crash.CrashHandler;
import mobi.zendanix.integrate.game.Constants;
import mobi.zendanix.integrate.game.GameSDKAdertisementListener;
import mobi.zendanix.integrate.game.method.GameApplication;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.plugin.google.billing.BillingManager;
import mobi.zendanix.integrate.util.DataFileReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The start, and the Unity calls that need no sign-in. */
public class StartTest extends GameTestBase {
    /**
     * The pay test sends this role once with its extInfo pair removed, which gets the pay refused.
     * It then sends the whole role, which lets the same pay go through.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Knight\",\"areaId\":\"7\","
            + "\"area\":\"S7\",\"sociaty\":\"\",\"vip\":\"0\",\"level\":\"10\",\"extInfo\":\"\"}";
    private static final String PAY = "{\"gameServerId\":7,\"cpOrderId\":\"cp1\",\"totalFee\":4.99,"
            + "\"currency\":1,\"coinName\":\"gem\",\"userId\":\"u1\",\"channelOrderId\":\"gem_499\"}";

    @Test
    public void startBringsTheSdkUp() {
        startGame();
        // The test waits for device activation instead of checking it once, because activation
        // does not happen at once.
        waitFor("the device activated", () -> server.activatedDevices().contains(Constants.DEVICE_ID));
        assertEquals(1001, Constants.ZENDANIX_GAME_ID);
        assertEquals(2001, Constants.ZENDANIX_PACKET_ID);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        // The billing stub sets ready only inside the callback that startConnection posts to the
        // main looper. So this check also shows that the start connected billing and that the
        // looper ran the callback.
        assertTrue("billing connected", BillingManager.getInstance().getBillingClient().isReady());
        assertNull("no screen until Unity asks for login", showing());
    }

    @Test
    public void startWithAdjustAndAnEmptySecretValue() throws Exception {
        // The application started on the shipped data.sm with an Adjust token set and info1 empty.
        String data = DataFileReader.readFile(RuntimeEnvironment.getApplication(), "data.sm")
                .replace("\"adjust_token\": \"\"", "\"adjust_token\": \"tok1\"")
                .replace("\"info1\": \"100000001\"", "\"info1\": \"\"");
        // Writes a one-entry APK holding the edited data.sm, so that an AssetManager built from it
        // serves the edited file in place of the shipped asset.
        File apk = File.createTempFile("data", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/data.sm"));
            zip.write(data.getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // The wrapper returns the edited assets, and returns itself as the application context.
        // That way, code that reads assets through getApplicationContext() sees the edited file
        // too.
        Context base = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        // The instance initializer calls the protected attachBaseContext before onCreate runs, in
        // the same order the system uses, so onCreate reads the edited data.sm.
        new GameApplication() {
            {
                attachBaseContext(base);
            }
        }.onCreate();
        // The Adjust stub logs "onCreate " followed by the config's text. Exactly one such line
        // containing appToken=tok1 shows that the edited token was used and that Adjust was set up
        // once, even with info1 empty.
        List<String> adjust = logs("Adjust", "onCreate");
        assertEquals(1, adjust.size());
        assertTrue(adjust.get(0), adjust.get(0).contains("appToken=tok1"));
    }

    @Test
    public void payNeedsTheRoleInfoUnitySaved() throws InterruptedException {
        startGame();
        signIn();
        activity.UnityToJava(2, "GameManager", "OnRole", ROLE.replace(",\"extInfo\":\"\"", ""));
        activity.UnityToJava(1, "GameManager", "OnPay", PAY);
        // The first pay comes after a role without extInfo, and Unity receives Fail.
        waitFor("pay refused", () -> unity().contains("GameManager.OnPay(Fail)"));

        Thread.sleep(3100); // GameMethod takes one pay in 3 s
        activity.UnityToJava(2, "GameManager", "OnRole", ROLE);
        activity.UnityToJava(1, "GameManager", "OnPay", PAY);
        // The billing stub cancels every flow unless a test asks for a paid one. Getting Cancle
        // back therefore shows that this pay reached launchBillingFlow.
        waitFor("pay at the billing flow", () -> unity().contains("GameManager.OnPay(Cancle)"));
        // The second pay did not also fail, so the only Fail is the one from the first attempt.
        assertEquals(1, Collections.frequency(unity(), "GameManager.OnPay(Fail)"));
    }

    @Test
    public void logoutFromUnity() {
        startGame();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Counts the decor's children before sign-in, because the floating menu is added as one
        // more child of the decor view.
        int views = decor.getChildCount();
        signIn();
        assertEquals("floating menu shown", views + 1, decor.getChildCount());

        activity.UnityToJava(3, "GameManager", "OnLogout", "");
        settle();
        // Index 1 is used because index 0 holds the message that signIn waited for.
        assertEquals("GameManager.LogoutResult()", unity().get(1));
        assertEquals("", GameMethod.getInstance().getLoginAccount());
        assertEquals("floating menu hidden", views, decor.getChildCount());
        login();
        // After a logout, login shows the login screen again instead of signing the account in
        // silently.
        assertNotNull("no auto-login: the login screen again", view("Sign in with Facebook"));
        // Still two messages, so opening the login screen again sent nothing to Unity.
        assertEquals(2, unity().size());
    }

    private void signIn() {
        login();
        tap("Sign in with Facebook");
        // Waits for exactly one message, and callers rely on it being the first entry of unity().
        waitFor("signed in", () -> unity().size() == 1);
        assertFalse(GameMethod.getInstance().getLoginAccount().isEmpty());
    }

    @Test
    public void exitFromUnityAndFromTheBackKey() {
        startGame();
        activity.onBackPressed();
        settle();
        click("OK");
        // Before Unity has sent OnExit, confirming the exit dialog from the back key sends nothing
        // to Unity.
        assertTrue("back key before any Unity Exit sends nothing", unity().isEmpty());

        activity.UnityToJava(4, "GameManager", "OnExit", "");
        settle();
        assertNotNull(view("Exit the game?"));
        click("Cancel");
        assertNull(showing());
        // Cancel closes the exit dialog and sends Unity nothing.
        assertTrue(unity().isEmpty());

        activity.onBackPressed();
        settle();
        click("OK");
        // Once Unity has sent OnExit, a confirmed back-key exit answers it with OnExit().
        assertEquals(List.of("GameManager.OnExit()"), unity());
    }

    @Test
    public void copyTextToClipboard() {
        startGame();
        activity.CopyTextToClipboard("G123456789");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("G123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showAdvertisementReachesTheAdListener() {
        startGame();
        List<String> calls = new ArrayList<>();
        GameMethod.getInstance().setGameSDKAdertisementListener(new GameSDKAdertisementListener() {
            @Override
            public void onRewardSuccess() {
                calls.add("success");
            }

            @Override
            public void onRewardFailed(String msg) {
                calls.add("failed " + msg);
            }
        });
        GameMethod.getInstance().showAdvertisement();
        settle();
        // One success and no failure, reported once settle has run the main looper.
        assertEquals(List.of("success"), calls);
    }
}
