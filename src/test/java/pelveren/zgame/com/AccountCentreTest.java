/*
 * End-to-end UI tests that drive the account centre's dialogs through GameTestBase helpers: start
 * the game, sign in, open the floating menu, tap rows by their label text and wait until the
 * expected dialog class is showing. Labels are found through s, which turns a resource name into
 * its displayed text, so the tests do not hard-code wording. Server-side results are read back
 * from the server object, and messages sent to the game from unity(). Asynchronous steps use
 * waitFor with a condition, and settle runs where the UI must finish updating before an assertion.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import mobi.zendanix.integrate.dialog.AccountBindingChooserDialog;
import mobi.zendanix.integrate.dialog.AccountBindingDialog;
import mobi.zendanix.integrate.dialog.AccountDialog;
import mobi.zendanix.integrate.dialog.BindEmailDialog;
import mobi.zendanix.integrate.dialog.BundleSuccessDialog;
import mobi.zendanix.integrate.dialog.ChangePasswordSuccessDialog;
import mobi.zendanix.integrate.dialog.EmailCodeDialog;
import mobi.zendanix.integrate.dialog.ForgetPasswordDialog;
import mobi.zendanix.integrate.dialog.LoginDialog3;
import mobi.zendanix.integrate.dialog.ModifyPasswordDialog;
import mobi.zendanix.integrate.dialog.RetrievePasswordDialog2;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The account centre, from a signed-in game: the floating menu's account tile, password change,
 * forgotten password, e-mail binding, account binding and logout, against the server stand-in.
 */
public class AccountCentreTest extends GameTestBase {
    private static final String ACCOUNT = "player1";
    private static final String PASSWORD = "secret11";
    /**
     * Exact message the game receives on logout; tests look for it in unity().
     */
    private static final String LOGOUT = "GameManager.LogoutResult()";

    @Test
    public void accountTileShowsTheSignedInAccountAndItsBindState() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        assertTrue(showing() instanceof AccountDialog);
        assertNotNull(view(ACCOUNT));
        // A freshly signed-in account shows the same not-bound status text on both rows.
        assertEquals(s("flow_account_binding"), status("account_binding_title"));
        assertEquals(s("flow_account_binding"), status("flow_binding_email_email"));
    }

    @Test
    public void changePasswordLogsOut() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        row("mg_login_password");
        assertTrue(showing() instanceof ModifyPasswordDialog);
        // Old, new and repeat, with a matching pair, so the request passes the local checks and
        // reaches the server.
        fillPasswords(PASSWORD, "newpass22", "newpass22");
        // Waits on the server's stored password rather than the UI, because the change completes
        // asynchronously.
        waitFor("password change", () -> "newpass22".equals(server.password(ACCOUNT)));
        // Lets the UI finish the success toast and the logout before the checks.
        settle();
        assertEquals(s("update_password_success"), ShadowToast.getTextOfLatestToast());
        // A successful change signs the player out: the game receives the logout message and no
        // dialog stays open.
        assertTrue(unity().contains(LOGOUT));
        assertNull(showing());
    }

    @Test
    public void changePasswordRefusesBadInput() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        row("mg_login_password");
        // Rejected locally, each with its own toast: an empty old password, then an empty new
        // password, then a repeat that does not match.
        fillPasswords("", "newpass22", "newpass22");
        assertEquals(s("old_password_unable_blank"), ShadowToast.getTextOfLatestToast());
        fillPasswords(PASSWORD, "", "");
        assertEquals(s("new_password_unable_blank"), ShadowToast.getTextOfLatestToast());
        fillPasswords(PASSWORD, "newpass22", "newpass33");
        assertEquals(s("forget_password_inconsistent"), ShadowToast.getTextOfLatestToast());
        // The wrong old password passes the local checks, so the refusal comes from the server;
        // counting toasts detects it without knowing the toast's text.
        int toasts = ShadowToast.shownToastCount();
        fillPasswords("wrongpass", "newpass22", "newpass22");
        waitFor("refusal", () -> ShadowToast.shownToastCount() > toasts);
        // The server keeps the old password, the dialog stays open and no logout is sent.
        assertEquals(PASSWORD, server.password(ACCOUNT));
        assertTrue(showing() instanceof ModifyPasswordDialog);
        assertFalse(unity().contains(LOGOUT));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        // The account exists on the server before the game starts, without being signed in.
        server.addAccount(ACCOUNT, PASSWORD);
        startGame();
        openAccountLogin();
        click(s("mg_login_forget_password"));
        type(s("mg_login_account"), ACCOUNT);
        click(s("forget_password_submit"));
        waitFor("code screen", () -> showing() instanceof RetrievePasswordDialog2);
        // Reads the code the server issued for this account, as if taken from the mail.
        String code = server.resetCode(ACCOUNT);
        assertNotNull(code);
        // Types a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(s("forget_password_code"), code.equals("000000") ? "111111" : "000000");
        int toasts = ShadowToast.shownToastCount();
        click(s("forget_password_submit"));
        // The refusal shows as a new toast while the code screen stays open.
        waitFor("refusal", () -> ShadowToast.shownToastCount() > toasts);
        assertTrue(showing() instanceof RetrievePasswordDialog2);
        type(s("forget_password_code"), code);
        click(s("forget_password_submit"));
        waitFor("new password screen", () -> showing() instanceof ForgetPasswordDialog);
        type(s("new_login_password"), "newpass22");
        type(s("password_agin"), "newpass22");
        click(s("forget_password_submit"));
        waitFor("success screen", () -> showing() instanceof ChangePasswordSuccessDialog);
        assertEquals("newpass22", server.password(ACCOUNT));
        // sign_in on the success screen leads back to the login dialog, where the new password
        // must work.
        click(s("sign_in"));
        assertTrue(showing() instanceof LoginDialog3);
        submitLogin(ACCOUNT, "newpass22");
        declineBinding(ACCOUNT);
    }

    @Test
    public void bindEmailWithTheMailedCode() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        row("flow_binding_email_email");
        assertTrue(showing() instanceof BindEmailDialog);
        // Submitting with an empty address is refused locally and keeps the dialog.
        click(s("forget_password_submit"));
        assertEquals(s("please_email"), ShadowToast.getTextOfLatestToast());
        assertTrue(showing() instanceof BindEmailDialog);
        type(s("flow_binding_email_email"), "player1@example.com");
        click(s("forget_password_submit"));
        waitFor("code screen", () -> showing() instanceof EmailCodeDialog);
        // The code comes from the server's record for this account.
        type(s("forget_password_code"), server.emailCode(ACCOUNT));
        click(s("forget_password_submit"));
        waitFor("account centre", () -> showing() instanceof AccountDialog);
        // After binding, the e-mail row's status changes to the update text, and the server
        // records both the bind flag and the address.
        assertEquals(s("flow_account_update"), status("flow_binding_email_email"));
        assertEquals(1, server.user(ACCOUNT).optInt("is_email_bind"));
        assertEquals("player1@example.com", server.user(ACCOUNT).optString("email"));
    }

    @Test
    public void bindToFacebookFromTheChooser() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        row("account_binding_title");
        assertTrue(showing() instanceof AccountBindingChooserDialog);
        click(s("choose_account_bundle_fb"));
        // Facebook binding completes here without further input, unlike Google below, which needs
        // googleAnswers.
        waitFor("bind success", () -> showing() instanceof BundleSuccessDialog);
        assertEquals(1, server.user(ACCOUNT).optInt("is_bind"));
        // Counts the game's messages before the tap, to prove exactly one new message follows.
        int logins = unity().size();
        // Tapping the success dialog's first icon sends a login message for the bound account and
        // returns to the account centre.
        tapIcon(showing(), 0);
        assertEquals(logins + 1, unity().size());
        // The new message sits at index logins, the old size, and names the signed-in account.
        assertTrue(unity().get(logins).contains("\"loginAccount\":\"" + ACCOUNT + "\""));
        assertTrue(showing() instanceof AccountDialog);
        assertEquals(s("flow_account_bound"), status("account_binding_title"));
    }

    @Test
    public void bindToGoogleFromTheChooser() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        row("account_binding_title");
        click(s("choose_account_bundle_google"));
        // Supplies the Google account id g42 for the pending sign-in.
        googleAnswers("g42");
        waitFor("bind success", () -> showing() instanceof BundleSuccessDialog);
        assertEquals(1, server.user(ACCOUNT).optInt("is_bind"));
    }

    @Test
    public void bindGuestToOwnAccount() {
        startGame();
        login();
        // Signs in through the visitor option; the bind reminder that follows is dismissed with
        // No.
        tap(s("default_login_visitor"));
        waitFor("bind reminder", () -> view("No") != null);
        click("No");
        openAccountCentre();
        row("account_binding_title");
        // A guest gets the direct binding form rather than the chooser shown to a signed-in
        // account.
        assertTrue(showing() instanceof AccountBindingDialog);
        type(s("mg_bundle_username"), "owner7");
        type(s("mg_bundle_password"), "ownpass7");
        click(s("forget_password_submit"));
        waitFor("bind success", () -> showing() instanceof BundleSuccessDialog);
        // Binding creates owner7 on the server with the typed password.
        assertEquals("ownpass7", server.password("owner7"));
        tapIcon(showing(), 0);
        List<String> messages = unity();
        // The latest message names owner7, and the account centre now shows owner7, so the guest
        // session became that account.
        assertTrue(messages.get(messages.size() - 1).contains("\"loginAccount\":\"owner7\""));
        assertTrue(showing() instanceof AccountDialog);
        assertNotNull(view("owner7"));
    }

    @Test
    public void logoutFromTheAccountCentre() {
        startGame();
        signIn(ACCOUNT, PASSWORD);
        openAccountCentre();
        click(s("flow_account_logout"));
        // Confirms the logout alert through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(unity().contains(LOGOUT));
        assertNull(showing());
    }

    /* ------------------------------------------------------------------ helpers */

    private String s(String key) {
        // Resolves by resource name in the activity's package; an unknown name gives id 0, and
        // getString then throws, failing the test at once.
        return activity.getString(activity.getResources().getIdentifier(key, "string", activity.getPackageName()));
    }

    /** Taps the floating logo, then the account tile of its bar. */
    private void openAccountCentre() {
        // Child 0 of the floating menu is tapped as the logo, and settle lets the bar appear
        // before the account tile is tapped.
        floatMenu().getChildAt(0).performClick();
        settle();
        tap(s("mg_login_account"));
        // Fails at once if the tile opened any other dialog.
        assertTrue(showing() instanceof AccountDialog);
    }

    /** Taps the account centre's row whose label has the given key. */
    private void row(String labelKey) {
        tap(s(labelKey));
    }

    /** The status text at the right of an account centre row. */
    private String status(String labelKey) {
        // The label's parent is the row, and the status is its third child, index 2, so this
        // lookup depends on the row's child order.
        ViewGroup row = (ViewGroup) view(s(labelKey)).getParent();
        return ((TextView) row.getChildAt(2)).getText().toString();
    }

    /**
     * Fills the three fields in order and then submits, so each call is one complete attempt.
     */
    private void fillPasswords(String old, String fresh, String again) {
        type(s("old_password"), old);
        type(s("new_password"), fresh);
        type(s("flow_password_update_again_password"), again);
        click(s("forget_password_submit"));
    }
}
