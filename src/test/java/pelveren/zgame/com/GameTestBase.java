/*
 * Shared harness that runs the game the way its host does. Before each test a fresh SdkServer is
 * started. MyActivity is then built through Robolectric, Unity's calls go through
 * activity.UnityToJava, and what reached Unity is read back from the "Unity" log tag. Replies come
 * from other threads and land on the main looper, so every acting helper ends with settle() or
 * waitFor(), which alternate running the looper with short real sleeps. Views are found by text or
 * hint, searching the showing dialogs newest first and then the activity, and taps climb to the
 * nearest clickable ancestor. After each test the server is stopped and static SDK state is wiped
 * by reflection.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.LoginDialog3;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.server.SdkServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the program as the host does: the server stand-in, MyActivity built by Robolectric (which
 * starts GameApplication from the manifest), and Unity's calls. The SDK keeps singletons for the
 * life of the process; each test is a fresh process here, so they are cleared after each test
 * (Robolectric has already created the next test's Application when a @Before runs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * These classes keep their instance in a static field typed as the class itself; clearInstance
     * nulls it after each test. They are named as strings and loaded with Class.forName, so a name
     * that no longer resolves fails the teardown with ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "mobi.zendanix.integrate.game.DefaultGameMethod", "mobi.zendanix.integrate.util.DialogRegistry",
            "mobi.zendanix.integrate.object.LoginVerifyInfo", "mobi.zendanix.integrate.api.EmailApi",
            "mobi.zendanix.integrate.api.AccountApi", "mobi.zendanix.integrate.api.LoginManager2",
            "mobi.zendanix.integrate.plugin.google.billing.BillingManager",
            "mobi.zendanix.integrate.push.MessagePush"};
    /**
     * These are static List fields on BillingClient that collect purchases and consumed tokens;
     * they are cleared in place after each test. Each one must be non-null and a List, or the
     * teardown throws.
     */
    private static final String[] BILLING_STATE = {"ownedPurchases", "consumedTokens"};

    protected SdkServer server;
    protected MyActivity activity;

    @Before
    public void startServer() {
        // A new server is started before each test, ahead of any helper that talks to it.
        server = SdkServer.start();
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped first, then the singletons, the dialog classes and the billing
        // lists are cleared in that order.
        server.stop();
        for (String name : SINGLETONS) {
            clearInstance(Class.forName(name));
        }
        for (String name : new String[] {"AccountBindingChooserDialog", "AccountBindingDialog",
                "AccountDialog", "AccountSettingsDialog", "BindEmailDialog", "BundleSuccessDialog",
                "ChangePasswordSuccessDialog", "CustomerServiceDialog", "CustomerServiceDialog2",
                "EmailCodeDialog", "FacebookBindDialog", "ForgetPasswordDialog", "GuestLoginTipDialog",
                "LoginDialog", "LoginDialog2", "LoginDialog3", "ModifyPasswordDialog",
                "NewUserSignUpDialog", "NotOpenDialog", "RetrievePasswordDialog",
                "RetrievePasswordDialog2", "UrlPagerDialog", "UserAgreementDialog"}) {
            // Each dialog class gets the same static-field clearing as the singletons above.
            clearInstance(Class.forName("mobi.zendanix.integrate.dialog." + name));
        }
        Class<?> billing = Class.forName("com.android.billingclient.api.BillingClient");
        for (String name : BILLING_STATE) {
            Field field = billing.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

    /**
     * Nulls every static, non-final field whose declared type can hold an instance of the class.
     * For DefaultGameMethod, a static DefaultGameMethod or Object field is cleared, while a static
     * final field or a static int is left alone. Fields inherited from superclasses are not
     * visited, because getDeclaredFields lists only this class's own fields.
     */
    private static void clearInstance(Class<?> type) throws IllegalAccessException {
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                    && field.getType().isAssignableFrom(type)) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
    }

    /** Starts the game as Android does and waits for the SDK's start-up calls to settle. */
    protected MyActivity startGame() {
        // setup() takes the activity through creation to resume. settle() then lets the start-up
        // requests to the server finish.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets replies from the server stand-in arrive and runs what they post to the main thread. */
    protected void settle() {
        // Ten rounds of idle() plus a 20 ms real sleep give other threads about 200 ms to post
        // their replies, and the final idle() runs whatever the last sleep let in. A reply slower
        // than this is missed, so slow replies need waitFor().
        for (int i = 0; i < 10; i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    /** Waits, within a bound, for a condition that a reply from another thread makes true. */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Polls every 10 ms against the wall clock for up to 5000 ms. fail() throws AssertionError
        // and so ends the loop. If the condition is already true, only the trailing idle() runs.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            idle();
            sleep(10);
        }
        idle();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without advancing its clock; delayed
        // tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so that it is not lost to callers.
            Thread.currentThread().interrupt();
        }
    }

    /** Messages that reached Unity, as "gameObject.method(message)". */
    protected static List<String> unity() {
        // An empty prefix matches every message, so this returns all of them in logged order.
        return logs("Unity", "");
    }

    /** Messages logged under the tag that start with the prefix. */
    protected static List<String> logs(String tag, String prefix) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    /** The login results that reached Unity. */
    protected static List<String> loginResults() {
        List<String> results = unity();
        // unity() builds a new list, so filtering it changes nothing else.
        results.removeIf(m -> !m.startsWith("GameManager.OnLogin("));
        return results;
    }

    /** Waits for the n-th login result that reached Unity and returns it. */
    protected JSONObject awaitLogin(int n) {
        // Waits for at least n results, then asserts exactly n, so an unexpected extra result
        // fails the test. The JSON is taken from just after the first '(' up to the last
        // character. For example, GameManager.OnLogin({"result":0}) yields {"result":0}.
        waitFor(n + " login results", () -> loginResults().size() >= n);
        List<String> results = loginResults();
        assertEquals("login results " + results, n, results.size());
        String last = results.get(n - 1);
        try {
            return new JSONObject(last.substring(last.indexOf('(') + 1, last.length() - 1));
        } catch (JSONException e) {
            // A parse failure becomes a test failure whose message is the raw Unity message.
            throw new AssertionError(last, e);
        }
    }

    /** Unity's Login call. */
    protected void login() {
        activity.UnityToJava(0, "GameManager", "OnLogin", "");
        settle();
    }

    /** Unity's Login, the chooser's account row and, with no account saved yet, the sign-up form's back arrow. */
    protected void openAccountLogin() {
        login();
        // With no account saved, the chooser's account row leads to the sign-up form. The
        // instanceof checks pin that path, so a changed flow fails here rather than in a later
        // step.
        tap("Sign in with Account");
        assertTrue(showing() instanceof NewUserSignUpDialog);
        tapIcon(showing(), 0);
        assertTrue(showing() instanceof LoginDialog3);
    }

    /** On LoginDialog3: types the account and password and signs in, up to the bind reminder. */
    protected void submitLogin(String account, String password) {
        type("Account", account);
        type("Password", password);
        tap("Sign In");
        // The reply comes from another thread, so this waits up to 5 s for the bind reminder. The
        // account is then checked as recorded by DefaultGameMethod.
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        assertEquals(account, DefaultGameMethod.getInstance().getLoginAccount());
    }

    /** Answers "No" on the bind reminder: the game gets a successful login result for the account. */
    protected void declineBinding(String account) {
        // n is the position of the result this tap should produce, counting the results already
        // received.
        int n = loginResults().size() + 1;
        tap("No");
        JSONObject result = awaitLogin(n);
        // A default of -1 makes a missing "result" key fail the check instead of passing as 0.
        assertEquals(0, result.optInt("result", -1));
        assertEquals(account, result.optString("loginAccount"));
        List<String> messages = unity();
        // The login result must be the latest message Unity got, so nothing else reached Unity
        // after it.
        assertTrue(messages.get(messages.size() - 1).startsWith("GameManager.OnLogin("));
        settle();
    }

    /** Signs in an own account the server now holds, from Unity's Login, up to the bind reminder. */
    protected void signInToReminder(String account, String password) {
        // The account is added to the server before the flow, so the sign-in can be accepted.
        server.addAccount(account, password);
        openAccountLogin();
        submitLogin(account, password);
    }

    /** Signs in an own account the server now holds, from Unity's Login, and hands it to the game. */
    protected void signIn(String account, String password) {
        signInToReminder(account, password);
        declineBinding(account);
    }

    /** Google's sign-in screen, started for a result, answers with this account. */
    protected void googleAnswers(String id) {
        // getNextStartedActivityForResult takes the pending start off the queue. receiveResult
        // then delivers RESULT_OK to the activity with the given id and a token extra of "token".
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInAccount.EXTRA_ID, id).putExtra(GoogleSignInAccount.EXTRA_ID_TOKEN, "token"));
    }

    /** The floating menu the SDK lays over the game on sign-in: the activity's last top-level view. */
    protected ViewGroup floatMenu() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // This relies on the menu being the last view added to the decor view; anything added
        // after it would be returned instead.
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    /** The dialog shown last that is still showing, or null. */
    protected static Dialog showing() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs is in show order, so scanning backwards returns the most recent dialog
        // that is still showing and skips dismissed ones.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Where views are looked for: the showing dialogs, the last shown first, then the activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        // Before startGame() there is no activity, so only the dialogs are searched.
        if (activity != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        return roots;
    }

    /** The view whose text or hint is the given one, in the showing dialogs or the activity. */
    protected View view(String textOrHint) {
        // The first root with any match wins, and within a root the first match in depth-first
        // order is returned.
        for (View root : roots()) {
            List<View> found = matches(root, textOrHint);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /** The visible views under root whose text or hint is the given one. */
    protected static List<View> matches(View root, String textOrHint) {
        List<View> found = new ArrayList<>();
        for (TextView view : all(root, TextView.class)) {
            // contentEquals compares character contents, so styled text still matches. The hint is
            // null-checked because a view may have no hint.
            if (textOrHint.contentEquals(view.getText())
                    || (view.getHint() != null && textOrHint.contentEquals(view.getHint()))) {
                found.add(view);
            }
        }
        return found;
    }

    /** The visible views of that type under view (itself included). */
    protected static <T extends View> List<T> all(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so children of a GONE or INVISIBLE
        // parent are never returned. Ancestors above the given root are not checked.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The first visible view of that type in the dialog. */
    protected static <T extends View> T find(Dialog dialog, Class<T> type) {
        // get(0) throws if the dialog has no visible view of that type.
        return all(dialog.getWindow().getDecorView(), type).get(0);
    }

    protected void click(String textOrHint) {
        // Unlike tap(), this clicks the matched view itself, even when the click listener sits on
        // a parent.
        View target = view(textOrHint);
        assertNotNull("no view \"" + textOrHint + "\"", target);
        target.performClick();
        settle();
    }

    /** Clicks the nearest view that takes clicks, up from a view with this text or hint (top screen first). */
    protected void tap(String textOrHint) {
        for (View root : roots()) {
            for (View view : matches(root, textOrHint)) {
                // Climbs through getParent() while the parent is a View and stops at the top of
                // the hierarchy. The first view with a click listener is clicked, and only the
                // first such view across all roots and matches.
                for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                    if (v.hasOnClickListeners()) {
                        v.performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        fail("nothing to tap for \"" + textOrHint + "\"");
    }

    /** Clicks the index-th clickable image of the dialog (title bar: left before right). */
    protected void tapIcon(Dialog dialog, int index) {
        List<ImageView> icons = new ArrayList<>();
        // Icons are collected in depth-first order, which the title bar's left-before-right rule
        // relies on. An index beyond the list throws.
        for (ImageView image : all(dialog.getWindow().getDecorView(), ImageView.class)) {
            if (image.hasOnClickListeners()) {
                icons.add(image);
            }
        }
        icons.get(index).performClick();
        settle();
    }

    protected void type(String hint, String value) {
        View field = view(hint);
        assertNotNull("no field \"" + hint + "\"", field);
        ((EditText) field).setText(value);
    }
}
