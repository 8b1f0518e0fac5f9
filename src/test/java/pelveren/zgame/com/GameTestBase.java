package pelveren.zgame.com;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.zendanix.server.SdkServer;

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
    private static final String[] SINGLETONS = {
            "mobi.zendanix.integrate.game.DefaultGameMethod", "mobi.zendanix.integrate.util.DialogRegistry",
            "mobi.zendanix.integrate.object.LoginVerifyInfo", "mobi.zendanix.integrate.api.EmailApi",
            "mobi.zendanix.integrate.api.AccountApi", "mobi.zendanix.integrate.api.LoginManager2",
            "mobi.zendanix.integrate.plugin.google.billing.BillingManager",
            "mobi.zendanix.integrate.push.MessagePush"};
    private static final String[] BILLING_STATE = {"ownedPurchases", "consumedTokens"};

    protected SdkServer server;
    protected MyActivity activity;

    @Before
    public void startServer() {
        server = SdkServer.start();
    }

    @After
    public void stopServer() throws Exception {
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
            clearInstance(Class.forName("mobi.zendanix.integrate.dialog." + name));
        }
        Class<?> billing = Class.forName("com.android.billingclient.api.BillingClient");
        for (String name : BILLING_STATE) {
            Field field = billing.getDeclaredField(name);
            field.setAccessible(true);
            ((List<?>) field.get(null)).clear();
        }
    }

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
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets replies from the server stand-in arrive and runs what they post to the main thread. */
    protected void settle() {
        for (int i = 0; i < 10; i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    /** Waits, within a bound, for a condition that a reply from another thread makes true. */
    protected void waitFor(String what, BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Messages that reached Unity, as "gameObject.method(message)". */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The dialog shown last that is still showing, or null. */
    protected static Dialog showing() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** The view whose text or hint is the given one, in the showing dialogs or the activity. */
    protected View view(String textOrHint) {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (activity != null) {
            roots.add(activity.getWindow().getDecorView());
        }
        for (View root : roots) {
            View found = find(root, textOrHint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String textOrHint) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (textOrHint.contentEquals(text.getText())
                    || (text.getHint() != null && textOrHint.contentEquals(text.getHint()))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), textOrHint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void click(String textOrHint) {
        View target = view(textOrHint);
        assertNotNull("no view \"" + textOrHint + "\"", target);
        target.performClick();
        settle();
    }

    protected void type(String hint, String value) {
        View field = view(hint);
        assertNotNull("no field \"" + hint + "\"", field);
        ((EditText) field).setText(value);
    }
}
