/*
 * Drives each SDK dialog on a started game the way a user would: a test opens a screen through
 * DialogHelper, login() or getInstance(...).show(), then taps texts and title-bar icons and
 * asserts which dialogs are showing, which toast appeared last and what reached Unity or the
 * server. shown() is the common check: it takes the last showing dialog of a class from
 * ShadowDialog's record, asserts every given text is present and every ImageView has an image, and
 * returns the dialog so later steps can test isShowing() on that same instance. The recreation
 * test checks that getInstance hands back dialogs owned by the new activity, not the first one.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import mobi.zendanix.integrate.dialog.*;
import mobi.zendanix.integrate.game.DefaultGameMethod;
import mobi.zendanix.integrate.util.DialogHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The SDK's screens opened as the program opens them (DialogHelper, or getInstance(...).show() for
 * those nothing opens), over a started game whose listeners are GameMethod's own, clicked as a user
 * would. The server flows behind them are tested with sign-in, the account centre and the service.
 */
public class ScreensTest extends GameTestBase {

    @Test
    public void loginChooserLeadsToEachWayIn() {
        startGame();
        login();
        // login() raises the chooser, and the Google entry starts an activity for result rather
        // than a dialog, so the check is on the next started-for-result intent.
        Dialog chooser = shown(LoginDialog2.class, "Sign In", "Sign in with Google",
                "Sign in with Facebook", "Sign in with Account", "Play as Guest");
        tap("Sign in with Google");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Icon 0 of the chooser opens customer service over it, and icon 0 on that screen closes
        // it again without touching the chooser.
        tapIcon(chooser, 0);
        Dialog service = shown(CustomerServiceDialog2.class, "Customer Service", "FAQ", "Online Support");
        tapIcon(service, 0);
        assertFalse(service.isShowing());
        // A back press on the chooser reaches Unity as OnLogin with result 2, and the chooser is
        // still up afterwards.
        back(chooser);
        assertEquals("GameManager.OnLogin({\"result\":2})", last(unity()));
        assertTrue(chooser.isShowing()); // MyActivity opens the login again after a cancel

        // The account entry replaces the chooser with the sign-up form, not the account login
        // form.
        tap("Sign in with Account");
        assertFalse(chooser.isShowing());
        shown(NewUserSignUpDialog.class, "Register");
    }

    @Test
    public void loginFormRefusesBlanksAndLeadsToResetAndRegister() {
        startGame();
        DialogHelper.showChannelDialog(activity);
        settle();
        // Sign In checks the account before the password: with both blank the account message
        // shows, and only after "alice" is typed does the password message appear.
        Dialog form = shown(LoginDialog3.class, "Account Login", "Account", "Password", "Sign In",
                "Register", "Forgot password?");
        tap("Sign In");
        assertEquals("The account cannot be empty.", ShadowToast.getTextOfLatestToast());
        type("Account", "alice");
        tap("Sign In");
        assertEquals("The password cannot be empty.", ShadowToast.getTextOfLatestToast());

        tap("Forgot password?");
        assertFalse(form.isShowing());
        Dialog reset = shown(RetrievePasswordDialog.class, "Reset Password",
                "Enter your account to reset its password.", "Submit");
        // Icon 1 of the reset screen opens customer service over it, and closing that leaves reset
        // showing; icon 0 of reset then brings back the same login form instance that Forgot
        // password hid.
        tapIcon(reset, 1);
        tapIcon(shown(CustomerServiceDialog2.class, "Customer Service"), 0);
        assertTrue(reset.isShowing());
        tapIcon(reset, 0);
        assertFalse(reset.isShowing());
        assertTrue(form.isShowing());

        tap("Register");
        assertFalse(form.isShowing());
        shown(NewUserSignUpDialog.class, "Register");
    }

    @Test
    public void signUpFormRegistersWhatIsTypedAndShowsTheAgreement() {
        startGame();
        DialogHelper.showChannelSwitchDialog(activity);
        settle();
        Dialog form = shown(NewUserSignUpDialog.class, "Register", "Account", "Password",
                "By registering you agree to the", "User Agreement", "Other ways to sign in");
        // Both fields are blanked so the empty checks run whatever text the form starts with.
        type("Account", "");
        type("Password", "");
        tap("Register");
        assertEquals("The account cannot be empty.", ShadowToast.getTextOfLatestToast());
        type("Account", "newbie");
        tap("Register");
        assertEquals("The password cannot be empty.", ShadowToast.getTextOfLatestToast());

        tap("User Agreement");
        assertFalse(form.isShowing());
        Dialog agreement = shown(UserAgreementDialog.class, "User Agreement");
        // The agreement page is loaded into the dialog's WebView, and its URL carries the
        // package_id query.
        String url = shadowOf(find(agreement, WebView.class)).getLastLoadedUrl();
        assertTrue(url, url.contains("/service/agreement?package_id="));
        tapIcon(agreement, 0);
        assertFalse(agreement.isShowing());
        assertTrue(form.isShowing());

        // On the sign-up form icon 1 opens customer service and icon 0 leaves sign-up for the
        // account login form.
        tapIcon(form, 1);
        tapIcon(shown(CustomerServiceDialog2.class, "Customer Service"), 0);
        tapIcon(form, 0);
        assertFalse(form.isShowing());
        shown(LoginDialog3.class, "Account Login");

        // The form is opened again for a real registration; waitFor polls until the server holds
        // pass99 for newbie, since the request does not finish within the tap.
        DialogHelper.showChannelSwitchDialog(activity);
        settle();
        type("Account", "newbie");
        type("Password", "pass99");
        tap("Register");
        waitFor("the registration", () -> "pass99".equals(server.password("newbie")));
    }

    @Test
    public void bindReminderAccountCentreAndSavedAccountList() {
        startGame();
        // The reminder is up after signing in as alice, and the sign-in result with the account
        // name reaches Unity only once No is tapped.
        signInToReminder("alice", "secret1");
        shown(LoginDialog.class, "Account Binding", "Bind your account to keep your game data safe.",
                "Don't remind me for 7 days", "Bind Now", "No");
        tap("No");
        assertTrue(last(unity()).contains("\"loginAccount\":\"alice\""));

        // The account centre is opened for the account the game method now holds, which is alice
        // here.
        DialogHelper.showAccountDialog(activity, DefaultGameMethod.getInstance().getLoginAccount());
        settle();
        Dialog account = shown(AccountDialog.class, "alice", "Password", "Change", "Email",
                "Account Binding", "Log Out");
        tap("Password");
        Dialog modify = shown(ModifyPasswordDialog.class, "Change Password", "Current password",
                "New password", "Confirm new password");
        // Icon 1 on change-password closes only that screen and leaves the account centre, while
        // icon 0 on bind-email closes both it and the account centre.
        tapIcon(modify, 1);
        assertFalse(modify.isShowing());
        assertTrue(account.isShowing());
        tap("Email");
        Dialog email = shown(BindEmailDialog.class, "Bind Email");
        tapIcon(email, 0);
        assertFalse(email.isShowing());
        assertFalse(account.isShowing());

        DialogHelper.showAccountDialog(activity, "alice");
        settle();
        tap("Account Binding");
        // The binding chooser opens over the account centre; icon 1 closes just the chooser and
        // icon 0 then closes the centre.
        Dialog chooser = shown(AccountBindingChooserDialog.class, "Bind with Facebook",
                "Bind with Google");
        tapIcon(chooser, 1);
        assertFalse(chooser.isShowing());
        assertTrue(account.isShowing());
        tapIcon(account, 0);
        assertFalse(account.isShowing());

        DialogHelper.showChannelDialog(activity);
        settle();
        type("Account", "");
        type("Password", "");
        EditText field = (EditText) view("Account");
        // With both fields blank, a touch released at the right edge of the Account field (width
        // minus one) opens the saved-account drop-down; it is a separate window, so the loop scans
        // every root the window manager holds and keeps the first ListView of the last root that
        // has one.
        touch(field, MotionEvent.ACTION_UP, field.getWidth() - 1);
        ListView saved = null;
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            List<ListView> lists = all(root, ListView.class);
            saved = lists.isEmpty() ? saved : lists.get(0);
        }
        // Row 0 is alice, saved by the earlier sign-in, and clicking it fills both fields, the
        // password with the saved secret1.
        assertEquals("alice", ((TextView) saved.getAdapter().getView(0, null, saved)).getText().toString());
        saved.performItemClick(saved, 0, 0);
        assertEquals("secret1", ((EditText) view("Password")).getText().toString());
        assertEquals("alice", field.getText().toString());
    }

    @Test
    public void bindingScreensRefuseBlanksAndEndTogether() {
        startGame();
        signInToReminder("alice", "secret1");
        Dialog reminder = shown(LoginDialog.class, "Bind Now");
        // Bind Now closes the reminder and opens the binding chooser, whose Google entry starts an
        // activity for result.
        tap("Bind Now");
        assertFalse(reminder.isShowing());
        Dialog chooser = shown(AccountBindingChooserDialog.class, "Account Binding");
        tap("Bind with Google");
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());

        // The guest binding form, opened directly with null arguments, makes the same checks in
        // order: blank account first, then blank password.
        DialogHelper.showMessageMgAccountBindDialog(activity, null, null);
        settle();
        Dialog form = shown(AccountBindingDialog.class, "Account Binding",
                "Choose an account name and password to keep your guest progress.", "Submit");
        tap("Submit");
        assertEquals("The account cannot be empty.", ShadowToast.getTextOfLatestToast());
        type("Account", "bob");
        tap("Submit");
        assertEquals("The password cannot be empty.", ShadowToast.getTextOfLatestToast());

        DialogHelper.showAccountBindingSuccessDialog(activity, 1, null);
        settle();
        Dialog done = shown(BundleSuccessDialog.class, "Binding Successful",
                "Your account has been bound successfully.");
        ViewGroup content = done.findViewById(android.R.id.content);
        // The first child of the content view draws an opaque background, with alpha 255.
        assertEquals(255, content.getChildAt(0).getBackground().getAlpha()); // the backdrop is opaque
        tapIcon(done, 0);
        // Closing the success screen ends the success screen, the chooser and the binding form
        // together, and alice's sign-in result then reaches Unity.
        assertFalse(done.isShowing() || chooser.isShowing() || form.isShowing());
        assertTrue(last(unity()).contains("\"loginAccount\":\"alice\""));
    }

    @Test
    public void resetAndCodeScreensRefuseAnEmptyCodeAndGoBack() {
        startGame();
        // The code screen toasts on an empty code, and icon 0 leaves it for the account login,
        // which is dismissed here so the next screen's return to it can be seen.
        DialogHelper.showResetPasswordDialog(activity, "alice");
        settle();
        Dialog code = shown(RetrievePasswordDialog2.class, "Reset Password",
                "Enter the verification code sent to your email.", "Verification code", "Submit");
        tap("Submit");
        assertEquals("Please enter the verification code.", ShadowToast.getTextOfLatestToast());
        tapIcon(code, 0);
        assertFalse(code.isShowing());
        Dialog login = shown(LoginDialog3.class, "Account Login");
        login.dismiss();

        // Icon 0 on the new-password screen shows that same login instance again.
        DialogHelper.showResetPasswordCodeDialog(activity, "alice", "123456");
        settle();
        Dialog password = shown(ForgetPasswordDialog.class, "Reset Password",
                "Enter your new password.", "New password", "Confirm password");
        tapIcon(password, 0);
        assertFalse(password.isShowing());
        assertTrue(login.isShowing());
        login.dismiss();

        // The password-changed tip's Sign In button closes the tip and shows the login form.
        DialogHelper.showResetPasswordTipDialog(activity);
        settle();
        Dialog success = shown(ChangePasswordSuccessDialog.class,
                "Your password has been changed. Please sign in again.");
        tap("Sign In");
        assertFalse(success.isShowing());
        assertTrue(login.isShowing());

        // The email code screen makes the same empty-code check, and its icon 0 closes only
        // itself.
        DialogHelper.showBundleEmailVerifyDialog(activity, "alice", "a@example.com");
        settle();
        Dialog email = shown(EmailCodeDialog.class, "Bind Email", "Verification code");
        tap("Submit");
        assertEquals("Please enter the verification code.", ShadowToast.getTextOfLatestToast());
        tapIcon(email, 0);
        assertFalse(email.isShowing());
    }

    @Test
    public void pagerAndNotOpenScreens() {
        startGame();
        List<String> urls = Arrays.asList("http://n/1", "http://n/2", "http://n/3");
        DialogHelper.showMessagePushDialog(activity, urls);
        settle();
        // Over three URLs the pager starts on the first page, with the counter at 1/3.
        Dialog pager = shown(UrlPagerDialog.class, "Messages", "1/3", "<<", ">>");
        WebView web = find(pager, WebView.class);
        assertEquals("http://n/1", shadowOf(web).getLastLoadedUrl());
        // Three taps on >> from page 1 end on page 3, so paging stops at the last page and does
        // not wrap; one << then gives page 2 and the counter 2/3.
        tap(">>");
        tap(">>");
        tap(">>");
        assertEquals("http://n/3", shadowOf(web).getLastLoadedUrl());
        tap("<<");
        shown(UrlPagerDialog.class, "2/3");
        assertEquals("http://n/2", shadowOf(web).getLastLoadedUrl());
        tapIcon(pager, 0);
        assertFalse(pager.isShowing());

        DialogHelper.showNotOpenDialog(activity, "Gifts");
        settle();
        // The not-open screen is titled with the name passed in; opening it again with Notices
        // shows that title instead.
        Dialog notOpen = shown(NotOpenDialog.class, "Gifts", "This feature is not available yet.");
        tapIcon(notOpen, 0);
        assertFalse(notOpen.isShowing());
        DialogHelper.showNotOpenDialog(activity, "Notices");
        settle();
        shown(NotOpenDialog.class, "Notices");
    }

    @Test
    public void careScreenLeadsToResetAndSettings() {
        // The Facebook id is set before the game starts, so the care screen's page link carries
        // 4242.
        server.setFacebookId("4242");
        startGame();
        DialogHelper.showStateDialog(activity, 2);
        settle();
        Dialog care = shown(CustomerServiceDialog.class, "Customer Care", "Official Facebook Page",
                "09:00-18:00");
        tap("Official Facebook Page");
        Intent messenger = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(messenger), messenger.getDataString().contains("4242"));
        // Closing care with icon 0 shows the reset screen, and closing reset with icon 0 shows
        // account settings.
        tapIcon(care, 0);
        assertFalse(care.isShowing());
        Dialog reset = shown(RetrievePasswordDialog.class, "Reset Password");
        tapIcon(reset, 0);
        Dialog settings = shown(AccountSettingsDialog.class, "Account Settings", "Change Password",
                "Update Email", "Reset Password");
        tap("Change Password");
        assertFalse(settings.isShowing());
        tapIcon(shown(ModifyPasswordDialog.class, "Change Password"), 1);

        // Account settings is reopened through getInstance().show(), and its Reset Password entry
        // hides it for the reset screen.
        AccountSettingsDialog.getInstance(activity).show();
        settle();
        tap("Reset Password");
        assertFalse(settings.isShowing());
        tapIcon(shown(RetrievePasswordDialog.class, "Reset Password"), 0);
        // Icon 0 on settings closes it and leads to the account login form.
        tapIcon(settings, 0);
        assertFalse(settings.isShowing());
        shown(LoginDialog3.class, "Account Login");
    }

    @Test
    public void guestTipAndFacebookBindScreens() {
        startGame();
        FacebookBindDialog.getInstance(activity).show();
        settle();
        Dialog bind = shown(FacebookBindDialog.class, "Account Safety",
                "Bind your guest account to Facebook so your progress is never lost.", "Start Binding",
                "Don't remind me again");
        tap("Start Binding");
        // Start Binding with no guest account on the device only toasts, and the bind screen stays
        // until icon 0 closes it.
        assertEquals("No guest account was found on this device.", ShadowToast.getTextOfLatestToast());
        tapIcon(bind, 0);
        assertFalse(bind.isShowing());

        // Sign-up is opened before the tip; after Register the tip is gone and this activity's
        // sign-up instance is showing.
        DialogHelper.showChannelSwitchDialog(activity);
        settle();
        GuestLoginTipDialog tip = GuestLoginTipDialog.getInstance(activity);
        tip.show();
        settle();
        shown(GuestLoginTipDialog.class, "Guest progress is stored on this device only and can be lost.",
                "Register an account to keep your progress safe.", "Guest Login", "Register");
        tap("Register");
        assertFalse(tip.isShowing());
        assertTrue(NewUserSignUpDialog.getInstance(activity).isShowing());
        tip.show();
        settle();
        tap("Guest Login");
        // Guest Login creates a guest; waitFor passes once the login account starts with G.
        waitFor("guest sign-up", () -> DefaultGameMethod.getInstance().getLoginAccount().startsWith("G"));
    }

    @Test
    public void screensFollowTheActivityWhenItIsRecreated() {
        // The activity is built here instead of through startGame() so each screen can first be
        // made on this first activity.
        ActivityController<MyActivity> game = Robolectric.buildActivity(MyActivity.class).setup();
        settle();
        MyActivity first = game.get();
        // Every screen's getInstance factory, some with fixed extra arguments, as functions from
        // an activity to its dialog.
        List<Function<Activity, Dialog>> screens = Arrays.asList(LoginDialog::getInstance,
                LoginDialog2::getInstance, LoginDialog3::getInstance, NewUserSignUpDialog::getInstance,
                GuestLoginTipDialog::getInstance, NotOpenDialog::getInstance, UserAgreementDialog::getInstance,
                AccountBindingChooserDialog::getInstance, AccountBindingDialog::getInstance,
                AccountDialog::getInstance, AccountSettingsDialog::getInstance, BindEmailDialog::getInstance,
                BundleSuccessDialog::getInstance, EmailCodeDialog::getInstance, FacebookBindDialog::getInstance,
                ChangePasswordSuccessDialog::getInstance, a -> CustomerServiceDialog.getInstance(a, 110),
                CustomerServiceDialog2::getInstance, a -> ForgetPasswordDialog.getInstance(a, "", ""),
                ModifyPasswordDialog::getInstance, a -> RetrievePasswordDialog.getInstance(a, 110),
                a -> RetrievePasswordDialog2.getInstance(a, ""), UrlPagerDialog::getInstance);
        // Each screen gets an instance tied to the first activity before the recreation.
        for (Function<Activity, Dialog> screen : screens) {
            screen.apply(first);
        }
        // After recreate the same factories, called with the new activity, must return dialogs
        // whose base context is that activity; a dialog still holding the first activity fails
        // assertSame.
        activity = game.recreate().get();
        settle();
        login();
        // The chooser that login() opens on the recreated activity must belong to it as well.
        assertSame(activity, ownerOf(shown(LoginDialog2.class, "Sign In")));
        for (Function<Activity, Dialog> screen : screens) {
            assertSame(activity, ownerOf(screen.apply(activity)));
        }
    }

    /**
     * Dialog.getContext() is the themed ContextWrapper the dialog built, and its base context is
     * the activity passed when the dialog was made.
     */
    private static Context ownerOf(Dialog dialog) {
        return ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    /**
     * The showing dialog of that class, checked to show each text, and an image in each ImageView.
     */
    private Dialog shown(Class<? extends Dialog> type, String... texts) {
        // The loop keeps the last match, so with several showing dialogs of one class the latest
        // in ShadowDialog's list is checked.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = dialog;
            }
        }
        assertNotNull(type.getSimpleName() + " is not showing", found);
        View root = found.getWindow().getDecorView();
        for (String text : texts) {
            assertFalse(type.getSimpleName() + " lacks \"" + text + "\"", matches(root, text).isEmpty());
        }
        // Every ImageView in the window needs a drawable or a background, else the test fails with
        // "has an image missing".
        for (ImageView image : all(root, ImageView.class)) {
            assertTrue(type.getSimpleName() + " has an image missing",
                    image.getDrawable() != null || image.getBackground() != null);
        }
        return found;
    }

    private static void touch(View view, int action, float x) {
        // A single event at (x, 1) with down and event time 0 and no meta state, recycled after
        // dispatch since obtain() takes it from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The back press goes to the dialog itself, then settle() lets what it sets off finish before
     * the next assertion.
     */
    private void back(Dialog dialog) {
        dialog.onBackPressed();
        settle();
    }

    /**
     * Returns the final element; an empty list makes get(-1) throw.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
