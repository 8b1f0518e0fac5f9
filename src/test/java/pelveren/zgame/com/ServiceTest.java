/*
 * Tests the service paths around sign-in: notices paged after sign-in, the floating menu's
 * service, gift and notice tiles, the customer-care Facebook link, the user agreement, Facebook
 * share and invite, statistics, app events, the event reporter and the crash handler. Each test
 * starts the game, triggers a feature through GameMethod, DialogHelper, a UnityToJava call or a
 * tap, then checks what the server recorded, what logs() captured under a tag, or which dialog
 * showing() reports. The helpers locate title-bar icons by their RelativeLayout rule, open the
 * floating menu when a tile is not found, filter recorded statistics by event name and reach into
 * CrashHandler's private fields.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import mobi.zendanix.integrate.crash.CrashHandler;
import mobi.zendanix.integrate.dialog.CustomerServiceDialog2;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.dialog.NotOpenDialog;
import mobi.zendanix.integrate.dialog.UrlPagerDialog;
import mobi.zendanix.integrate.dialog.UserAgreementDialog;
import mobi.zendanix.integrate.game.method.GameMethod;
import mobi.zendanix.integrate.util.DialogHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

public class ServiceTest extends GameTestBase {

    @Test
    public void noticesAppearAfterSignInAndPage() {
        // The notices are set before the game starts, so signing in brings up the pager on the
        // first URL.
        server.setNotices(Arrays.asList("http://n/1", "http://n/2", "http://n/3"));
        startGame();
        signIn("notice1", "pass1234");
        Dialog pager = showing();
        assertTrue(pager instanceof UrlPagerDialog);
        assertEquals("http://n/1", lastUrl(pager));
        assertNotNull(view("1/3"));
        // Two >> taps go from page 1 to page 3; a third leaves the counter at 3/3, and << then
        // goes back to page 2.
        click(">>");
        click(">>");
        assertEquals("http://n/3", lastUrl(pager));
        click(">>");
        assertNotNull(view("3/3"));
        click("<<");
        assertEquals("http://n/2", lastUrl(pager));
        assertNotNull(view("2/3"));
    }

    @Test
    public void emptyNoticesShowNothing() {
        startGame();
        signIn("notice2", "pass1234");
        // With no notices no dialog is left, and the first Unity message is a result 0.
        assertNull(showing());
        assertTrue(unity().get(0).contains("\"result\":0"));
    }

    @Test
    public void serviceTileReachesAIHelpWithAccountAndArea() {
        startGame();
        signIn("helpme", "pass1234");
        // The role message gives area id s7, which AIHelp's conversation call later receives
        // together with the account helpme.
        activity.UnityToJava(2, "GameManager", "OnRole", "{\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"areaId\":\"s7\",\"area\":\"Seven\",\"sociaty\":\"\",\"vip\":\"0\",\"level\":\"3\",\"extInfo\":\"\"}");
        floatTile("Service");
        assertTrue(showing() instanceof CustomerServiceDialog2);
        tap("FAQ");
        tap("Online Support");
        // FAQ and Online Support are logged under AIHelp in tap order, as showFAQs() then
        // showConversation with account and area.
        assertEquals(Arrays.asList("showFAQs()", "showConversation(helpme, s7)"), logs("AIHelp", "show"));
        // The right icon of the Customer Service bar closes it, leaving no dialog showing.
        icon("Customer Service", false).performClick();
        assertNull(showing());
    }

    @Test
    public void customerServiceLinkOpensMessengerWithServiceId() {
        server.setFacebookId("123456789");
        startGame();
        DialogHelper.showStateDialog(activity, 2);
        settle();
        tap("Official Facebook Page");
        // Without Messenger installed the link opens the web thread URL with the service id.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://m.facebook.com/messages/thread/123456789", intent.getDataString());
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        // Once the package com.facebook.orca is installed, the same tap opens the fb-messenger
        // scheme instead.
        shadowOf(activity.getPackageManager()).installPackage(messenger);
        tap("Official Facebook Page");
        assertEquals("fb-messenger://user/123456789", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void agreementOpensFromSignUpAndReturns() {
        startGame();
        login();
        tap("Sign in with Account");
        tap("User Agreement");
        Dialog agreement = showing();
        assertTrue(agreement instanceof UserAgreementDialog);
        // The agreement URL carries package_id=2001 followed by a lang parameter.
        assertTrue(lastUrl(agreement), lastUrl(agreement).contains("/service/agreement?package_id=2001&lang="));
        // The left icon of the agreement bar returns to the sign-up form that opened it.
        icon("User Agreement", true).performClick();
        settle();
        assertTrue(showing() instanceof NewUserSignUpDialog);
    }

    @Test
    public void giftAndNoticeTilesShowNotOpen() {
        startGame();
        signIn("tiles", "pass1234");
        floatTile("Gifts");
        assertTrue(showing() instanceof NotOpenDialog);
        // The not-open screen's title is the tile's name, searched in the dialog's own window.
        assertNotNull(findText(showing().getWindow().getDecorView(), "Gifts"));
        assertNotNull(view("This feature is not available yet."));
        icon("Gifts", false).performClick();
        assertNull(showing());
        floatTile("Notices");
        assertTrue(showing() instanceof NotOpenDialog);
        assertNotNull(findText(showing().getWindow().getDecorView(), "Notices"));
    }

    @Test
    public void facebookShareAndInviteReachTheirListeners() throws Exception {
        startGame();
        GameMethod.getInstance().facebookShare();
        // Each call adds one share_statistic event; waiting on the count keeps share and invite in
        // order, so index 0 carries type 1 and index 1 type 4.
        waitFor("share count", () -> events("share_statistic").size() == 1);
        GameMethod.getInstance().facebookInvite();
        waitFor("invite count", () -> events("share_statistic").size() == 2);
        assertEquals(1, events("share_statistic").get(0).getInt("type"));
        assertEquals(4, events("share_statistic").get(1).getInt("type"));
        List<String> facebook = logs("Facebook", "");
        // The Facebook log gets a share entry with "Come and play" and then a game request with
        // "Join me".
        assertTrue(facebook.toString(), facebook.get(0).startsWith("share ") && facebook.get(0).contains("Come and play"));
        assertTrue(facebook.toString(), facebook.get(1).startsWith("game request ") && facebook.get(1).contains("Join me"));
    }

    @Test
    public void gameEventReachesStatistics() throws Exception {
        startGame();
        GameMethod.getInstance().createRole("Hero", "S1");
        waitFor("create_role", () -> events("create_role").size() == 1);
        JSONObject event = events("create_role").get(0);
        assertEquals("Hero", event.getString("role_name"));
        assertEquals("S1", event.getString("service_name"));
        // The create_role event carries the role name, the server name as service_name and game_id
        // 1001.
        assertEquals(1001, event.getInt("game_id"));
    }

    @Test
    public void statisticsForFacebookReachAppEvents() {
        startGame();
        GameMethod.getInstance().statisticsForFacebook("level_up", 0, null);
        GameMethod.getInstance().statisticsForFacebook("gold", 3, null);
        GameMethod.getInstance().statisticsForFacebook("purchase", 4.99, null);
        List<String> events = logs("AppEvents", "");
        // The version event is only required to be somewhere in the log, so the order is checked
        // on the last three entries alone.
        assertTrue(events.toString(), events.contains("sdk_version_1_7_4"));
        // A value of 0 logs just the name, 3 logs valueToSum=3.0, and the purchase logs 4.99 USD.
        assertEquals(Arrays.asList("level_up", "gold valueToSum=3.0", "purchase 4.99 USD"),
                events.subList(events.size() - 3, events.size()));
    }

    @Test
    public void eventReporterEventsReachTj() {
        startGame();
        signIn("tjuser", "pass1234");
        List<String> tj = logs("ZendaNixTj", "");
        // The first reporter entry is sdk_load with game and package ids, while sdk_active and a
        // login entry naming tjuser may come in any order.
        assertTrue(tj.toString(), tj.get(0).contains("eventKey=sdk_load, gameId=1001, packageId=2001"));
        assertTrue(tj.toString(), tj.stream().anyMatch(e -> e.contains("eventKey=sdk_active")));
        assertTrue(tj.toString(), tj.stream().anyMatch(e -> e.contains("eventKey=sdk_user_login") && e.contains("tjuser")));
    }

    @Test
    public void crashIsSavedAndReported() throws Exception {
        startGame();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof CrashHandler);
        // Storage is reported as mounted so the handler has somewhere to write the log.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        /* the storage path the handler read when its class loaded (an earlier test's, maybe) */
        File storage = new File((String) field("externalStorageDir").get(null));
        storage.mkdirs();
        /* no previous handler to pass on to: nothing ends the process and nothing waits */
        Object previous = field("defaultHandler").get(handler);
        field("defaultHandler").set(handler, null);
        // Time zone and the user.timezone property are saved here and restored in finally, so
        // later tests start from the same values.
        TimeZone zone = TimeZone.getDefault();
        String zoneProperty = System.getProperty("user.timezone");
        try {
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash for the test");
            });
            thread.start();
            // The thread has no handler of its own, so the default CrashHandler runs on it as it
            // dies, and join() returns only after that handler is done.
            thread.join();
        } finally {
            field("defaultHandler").set(handler, previous);
            TimeZone.setDefault(zone);
            System.setProperty("user.timezone", zoneProperty);
        }
        File[] saved = new File(storage, "crashLog").listFiles();
        assertEquals(1, saved.length);
        // Exactly one log is written, named with four digits then five dash-joined two-digit
        // groups and .log.
        assertTrue(saved[0].getName().matches("\\d{4}(-\\d\\d){5}\\.log"));
        String text = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        // The log starts with the exception's class and message, and an app_crash app event is
        // logged as well.
        assertTrue(text, text.startsWith("java.lang.IllegalStateException: crash for the test"));
        assertTrue(logs("AppEvents", "").contains("app_crash"));
    }

    /* ---------------------------------------------------------------- helpers */

    /** A private field of CrashHandler, where the test must reach past the code. */
    private static Field field(String name) throws NoSuchFieldException {
        // Fails with NoSuchFieldException if CrashHandler has no field by that name; setAccessible
        // lets the test read and write it.
        Field field = CrashHandler.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The page the dialog's WebView loaded last. */
    private String lastUrl(Dialog dialog) {
        return shadowOf(find(dialog, WebView.class)).getLastLoadedUrl();
    }

    /** The left or right icon of the title bar titled so. */
    private View icon(String title, boolean left) {
        // The title text's parent is the bar, and its ImageView children are told apart by which
        // parent edge they align to.
        ViewGroup bar = (ViewGroup) view(title).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageView) {
                int rule = ((RelativeLayout.LayoutParams) child.getLayoutParams())
                        .getRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                // getRule returns 0 for a rule that is not set, so a non-zero value marks the icon
                // on the asked side.
                if (rule != 0) {
                    return child;
                }
            }
        }
        throw new AssertionError("no icon in the bar of " + title);
    }

    /** Opens the floating menu's bar from its logo (if closed) and taps the tile. */
    private void floatTile(String tile) {
        // A tile that view() cannot find must still exist in the floating menu's tree; clicking
        // the menu's first child opens the bar before the tap.
        if (view(tile) == null) {
            assertNotNull("no floating menu", findText(floatMenu(), tile));
            floatMenu().getChildAt(0).performClick();
            settle();
        }
        tap(tile);
    }

    /** The statistics the server stand-in recorded for this event. */
    private List<JSONObject> events(String event) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject body : server.statistics()) {
            // Bodies are matched on their "event" field; optString gives an empty string when it
            // is absent, which never matches a named event.
            if (event.equals(body.optString("event"))) {
                found.add(body);
            }
        }
        return found;
    }

    /** The first text view under view with this text, visible or not. */
    private static View findText(View view, String text) {
        // contentEquals compares any CharSequence, so styled text matches too; the search is
        // depth-first, in child order.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
