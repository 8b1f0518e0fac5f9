package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.zendanix.integrate.dialog.CustomerServiceDialog2;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.dialog.NotOpenDialog;
import mobi.zendanix.integrate.dialog.UrlPagerDialog;
import mobi.zendanix.integrate.dialog.UserAgreementDialog;
import mobi.zendanix.integrate.game.method.GameMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ServiceTest extends GameTestBase {

    @Test
    public void noticesAppearAfterSignInAndPage() {
        server.setNotices(Arrays.asList("http://n/1", "http://n/2", "http://n/3"));
        startGame();
        signIn("notice1", "pass1234");
        Dialog pager = showing();
        assertTrue(pager instanceof UrlPagerDialog);
        assertEquals("http://n/1", lastUrl(pager));
        assertNotNull(view("1/3"));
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
        assertNull(showing());
        assertTrue(unity().get(0).contains("\"result\":0"));
    }

    private String lastUrl(Dialog dialog) {
        return shadowOf((WebView) find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    /* ---------------------------------------------------------------- helpers */

    /** Unity's Login, then "Sign in with Account", the sign-up screen's back arrow, the login form. */
    private void signIn(String account, String password) {
        server.addAccount(account, password);
        activity.UnityToJava(0, "GameManager", "OnLogin", "");
        settle();
        tap("Sign in with Account");
        icon("Register", true).performClick();
        settle();
        type("Account", account);
        type("Password", password);
        click("Sign In");
        waitFor("bind reminder", () -> view("No") != null);
        click("No");
        waitFor("login result", () -> !unity().isEmpty());
        settle();
    }

    /** Clicks the view with this text, or the nearest enclosing view that takes clicks. */
    private void tap(String text) {
        View target = view(text);
        assertNotNull("no view \"" + text + "\"", target);
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        settle();
    }

    /** The left or right icon of the title bar titled so. */
    private View icon(String title, boolean left) {
        ViewGroup bar = (ViewGroup) view(title).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View child = bar.getChildAt(i);
            if (child instanceof ImageView) {
                int rule = ((RelativeLayout.LayoutParams) child.getLayoutParams())
                        .getRule(left ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                if (rule != 0) {
                    return child;
                }
            }
        }
        throw new AssertionError("no icon in the bar of " + title);
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
