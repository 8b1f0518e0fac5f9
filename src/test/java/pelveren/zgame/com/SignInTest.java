/*
 * Runs sign-in end to end, starting it as Unity's Login does and clicking through the chooser,
 * account form, sign-up and bind reminder, against the server. Results are read as OnLogin JSON
 * through awaitLogin(n), where n counts the results Unity should have had so far, and
 * loginResults() lets a test assert that none arrived yet. Several tests call login() twice to
 * check that a saved account, or the last Facebook or Google channel, signs in again without a
 * dialog. The helpers reach a view beside a given text and the account form's private drop-down
 * list.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import mobi.zendanix.integrate.dialog.AccountBindingChooserDialog;
import mobi.zendanix.integrate.dialog.AccountBindingDialog;
import mobi.zendanix.integrate.dialog.LoginDialog;
import mobi.zendanix.integrate.dialog.LoginDialog2;
import mobi.zendanix.integrate.dialog.LoginDialog3;
import mobi.zendanix.integrate.dialog.NewUserSignUpDialog;
import mobi.zendanix.integrate.game.DefaultGameMethod;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in as Unity's Login starts it, clicking the screens, against the server stand-in. */
public class SignInTest extends GameTestBase {

    @Test
    public void ownAccountSignInRefusesEmptyAndWrongAndAcceptsRightPassword() throws Exception {
        // alice exists on the server before the game starts, so only the password decides the
        // result.
        server.addAccount("alice", "secret1");
        startGame();
        openAccountLogin();
        type("Account", "");
        click("Sign In");
        assertEquals("The account cannot be empty.", ShadowToast.getTextOfLatestToast());
        type("Account", "alice");
        type("Password", "");
        click("Sign In");
        assertEquals("The password cannot be empty.", ShadowToast.getTextOfLatestToast());
        type("Account", "alice");
        type("Password", "wrong");
        click("Sign In");
        // The wrong password is the first result: result 1, a toast, and the account form stays
        // up.
        JSONObject refused = awaitLogin(1);
        assertEquals(1, refused.getInt("result"));
        assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
        assertTrue(showing() instanceof LoginDialog3);

        type("Password", "secret1");
        click("Sign In");
        // The right password brings the bind reminder first, and the result only reaches Unity
        // after No, making it the second.
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        tap("No");
        JSONObject ok = awaitLogin(2);
        assertEquals(0, ok.getInt("result"));
        assertEquals("alice", ok.getString("loginAccount"));
        assertEquals("zendanix", ok.getString("channelLabel"));
        assertFalse(ok.getString("sessionId").isEmpty());
        // The account and password are saved in the "menber" preferences under userNameCode and
        // passwordCode.
        SharedPreferences menber = activity.getSharedPreferences("menber", Context.MODE_PRIVATE);
        assertEquals("alice", menber.getString("userNameCode", ""));
        assertEquals("secret1", menber.getString("passwordCode", ""));
    }

    @Test
    public void registrationFormCreatesAccountAndSignsIn() throws Exception {
        startGame();
        login();
        tap("Sign in with Account");
        assertTrue(showing() instanceof NewUserSignUpDialog);
        type("Account", "bob77");
        type("Password", "pass77");
        tap("Register");
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        assertEquals("pass77", server.password("bob77"));
        // Bind Now on an own account leads to the chooser, and no result has reached Unity yet.
        tap("Bind Now"); // an own account binds to Facebook or Google
        assertTrue(showing() instanceof AccountBindingChooserDialog);
        assertTrue(loginResults().isEmpty());
        showing().dismiss();

        login(); // the saved account signs in again, and the reminder comes back
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        tap("No");
        // Declining at the second login gives the first result, for bob77, with no dialog left.
        assertEquals("bob77", awaitLogin(1).getString("loginAccount"));
        assertNull(showing());
    }

    @Test
    public void guestOneTapCreatesGAccountAndSignsIn() throws Exception {
        startGame();
        login();
        tap("Play as Guest");
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        tap("No");
        JSONObject ok = awaitLogin(1);
        String account = ok.getString("loginAccount");
        // A guest account is G followed by eight digits, and the server has a user of that name.
        assertTrue(account, account.matches("G\\d{8}"));
        assertNotNull(server.user(account));
        assertEquals(0, ok.getInt("result"));
    }

    @Test
    public void guestOneTapOnTheAccountFormGetsAPasswordOfItsOwn() throws Exception {
        startGame();
        openAccountLogin();
        List<Button> buttons = all(showing().getWindow().getDecorView(), Button.class);
        buttons.get(buttons.size() - 1).performClick(); // the guest icon, last of the other ways in
        settle();
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        String account = DefaultGameMethod.getInstance().getLoginAccount();
        assertTrue(account, account.matches("G\\d{8}"));
        // The guest made from the account form has a password other than the account's digits.
        assertNotEquals(account.substring(1), server.password(account));
    }

    @Test
    public void facebookSignInThenNextLoginSignsInAgainWithoutDialog() throws Exception {
        startGame();
        login();
        tap("Sign in with Facebook");
        JSONObject ok = awaitLogin(1);
        // The Facebook account is fb_ plus the Facebook id, signed in with no dialog left.
        assertEquals("fb_100000000000001", ok.getString("loginAccount"));
        assertEquals("facebook", ok.getString("channelLabel"));
        assertNull(showing());

        Thread.sleep(3100); // GameMethod refuses a second Facebook/Google sign-in within 3 s
        login();
        assertEquals("fb_100000000000001", awaitLogin(2).getString("loginAccount"));
        assertNull(showing());
    }

    @Test
    public void googleSignInGivesServerAccountAndNextLoginUsesGoogleAgain() throws Exception {
        startGame();
        login();
        tap("Sign in with Google");
        // googleAnswers delivers Google's reply for id g42, which becomes the account gg_g42.
        googleAnswers("g42");
        JSONObject ok = awaitLogin(1);
        assertEquals("gg_g42", ok.getString("loginAccount"));
        assertEquals("google", ok.getString("channelLabel"));

        Thread.sleep(3100); // GameMethod refuses a second Facebook/Google sign-in within 3 s
        login();
        assertNull(showing());
        googleAnswers("g42");
        assertEquals("gg_g42", awaitLogin(2).getString("loginAccount"));
    }

    @Test
    public void cancelledGoogleSignInReachesGameAsFailure() throws Exception {
        startGame();
        login();
        tap("Sign in with Google");
        // The pending Google request is answered with a cancel, which reaches Unity as result 1
        // with the chooser shown again.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals(1, awaitLogin(1).getInt("result"));
        assertTrue(showing() instanceof LoginDialog2);
    }

    @Test
    public void nextLoginAfterOwnAccountSignsInWithoutDialog() throws Exception {
        startGame();
        login();
        tap("Play as Guest");
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        sibling("Don't remind me for 7 days", -1).performClick(); // the tick box
        // With the seven-day box ticked before No, the next login signs the guest in again without
        // any dialog.
        tap("No");
        String account = awaitLogin(1).getString("loginAccount");

        login();
        assertEquals(account, awaitLogin(2).getString("loginAccount"));
        assertNull(showing());
    }

    @Test
    public void dropDownListsSavedAccountsAndFillsBothFields() throws Exception {
        server.addAccount("carol", "secret3");
        startGame();
        signIn("alice", "secret1");
        // The OnLogout message with type 3 ends alice's session so a second account can be saved.
        activity.UnityToJava(3, "GameManager", "OnLogout", "");
        login();
        tap("Sign in with Account");
        submitLogin("carol", "secret3");
        declineBinding("carol");
        activity.UnityToJava(3, "GameManager", "OnLogout", "");
        login();
        tap("Sign in with Account");

        EditText account = (EditText) view("Account");
        // The form opens filled with carol, the last account signed in.
        assertEquals("carol", account.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A touch released at the field's right edge opens the saved-account drop-down, which
        // lists both accounts with carol in row 1.
        account.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, account.getWidth(), 1, 0));
        idle();
        ListView list = listOf(LoginDialog3.getInstance(activity));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("carol", ((android.widget.TextView) list.getAdapter().getView(1, null, list)).getText().toString());
        // Clicking row 0 fills the account with alice and the password with her saved secret1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("alice", account.getText().toString());
        assertEquals("secret1", ((EditText) view("Password")).getText().toString());
    }

    @Test
    public void backOnChooserCancelsAndOpensItAgain() throws Exception {
        startGame();
        login();
        LoginDialog2 chooser = (LoginDialog2) showing();
        // Back is sent as a down then an up key event; it gives result 2 and leaves the same
        // chooser showing.
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertEquals(2, awaitLogin(1).getInt("result"));
        assertTrue(chooser.isShowing());
    }

    @Test
    public void bindReminderCloseHandsOverAndBindNowOpensGuestBinding() throws Exception {
        startGame();
        login();
        tap("Play as Guest");
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        // The close icon ends the reminder as a success, result 0, with nothing left showing.
        sibling("Account Binding", 1).performClick(); // the close icon
        settle();
        assertEquals(0, awaitLogin(1).getInt("result"));
        assertNull(showing());

        login(); // the saved guest signs in again: still a guest, bound to an own account name
        waitFor("bind reminder", () -> showing() instanceof LoginDialog);
        // Bind Now for a guest opens the guest binding form, not the chooser, and the count stays
        // at one result.
        tap("Bind Now");
        assertTrue(showing() instanceof AccountBindingDialog);
        assertEquals(1, loginResults().size());
    }

    /* ------------------------------------------------------------------ helpers */

    /** The view at this offset from the one with this text, in the same parent. */
    private View sibling(String text, int offset) {
        View view = view(text);
        ViewGroup parent = (ViewGroup) view.getParent();
        // An offset of -1 gives the view before the text and +1 the one after; getChildAt returns
        // null when that index is outside the parent.
        return parent.getChildAt(parent.indexOfChild(view) + offset);
    }

    private static ListView listOf(LoginDialog3 dialog) throws Exception {
        java.lang.reflect.Field popup = LoginDialog3.class.getDeclaredField("accountPopup");
        popup.setAccessible(true);
        // The drop-down is read from the private accountPopup field; ListPopupWindow's list is
        // null until it has been shown, which the assertion reports.
        ListView list = ((android.widget.ListPopupWindow) popup.get(dialog)).getListView();
        assertNotNull("drop-down not shown", list);
        return list;
    }
}
