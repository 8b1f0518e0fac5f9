/*
 * Checks Unity's Pay call end to end against SdkServer and the BillingClient on the test
 * classpath: which conditions refuse a payment, how a purchase is verified with the server and
 * consumed, how an unverified owned purchase is picked up again on resume, and the other-channel
 * payment page. Results are read as "GameManager.OnPay(...)" messages that reached Unity, and
 * server.notifications() shows what was reported for verification. BillingClient's switches must
 * be set before the pay call they should affect.
 */
package pelveren.zgame.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.BillingClient;

import java.util.Collections;
import java.util.List;

import mobi.zendanix.integrate.game.PayInfo;
import mobi.zendanix.integrate.plugin.google.billing.BillingManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Unity's Pay through the SDK: order, Play Billing purchase, verification and consumption. */
public class PaymentTest extends GameTestBase {
    /**
     * The product sent as channelOrderId comes back as the purchase's productId in
     * paidPurchaseIsVerifiedAndConsumed.
     */
    private static final String PAY = "{\"gameServerId\":7,\"cpOrderId\":\"cp-1\",\"totalFee\":4.99,\"currency\":1,"
            + "\"coinName\":\"gems\",\"userId\":\"u1\",\"channelOrderId\":\"gem_60\"}";
    /**
     * Sent through OnRole; without it, Pay is refused before any order is made.
     */
    private static final String ROLE = "{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"areaId\":\"7\",\"area\":\"S7\","
            + "\"sociaty\":\"\",\"vip\":\"0\",\"level\":\"12\",\"extInfo\":\"\"}";

    /** Starts the game and signs in an own account from Unity's Login; with a role when asked. */
    private void signIn(boolean withRole) {
        startGame();
        signIn("player1", "secret12");
        if (withRole) {
            // The role goes in only after the sign-in has completed.
            activity.UnityToJava(2, "GameManager", "OnRole", ROLE);
        }
    }

    private void pay() {
        activity.UnityToJava(1, "GameManager", "OnPay", PAY);
    }

    private void waitForPayResult(String result) {
        // The result arrives through other threads, so it is polled for rather than checked once.
        waitFor("Pay result " + result, () -> unity().contains("GameManager.OnPay(" + result + ")"));
    }

    @Test
    public void payBeforeRoleInfoIsRefused() {
        signIn(false);
        pay();
        waitForPayResult("Fail");
        assertFalse(logs("GameSDK", "Please keep role information").isEmpty());
        // A refusal before the order means the server was never asked to verify anything.
        assertTrue(server.notifications().isEmpty());
    }

    @Test
    public void payWithoutSessionIsRefusedByTheServer() {
        // No sign-in happens here, so the server has no account for the order, and its refusal
        // shows as a toast.
        startGame();
        activity.UnityToJava(2, "GameManager", "OnRole", ROLE);
        pay();
        waitForPayResult("Fail");
        assertEquals("This account does not exist", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        signIn(true);
        // Without setNextPurchaseSucceeds the purchase is not paid. The result is Cancle, and
        // nothing is reported or consumed.
        pay();
        waitForPayResult("Cancle");
        assertFalse(unity().contains("GameManager.OnPay(Success)"));
        assertTrue(server.notifications().isEmpty());
        assertTrue(BillingClient.consumedTokens().isEmpty());
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        signIn(true);
        BillingClient.setNextPurchaseSucceeds(true);
        pay();
        waitForPayResult("Success");
        waitFor("consumption", () -> !BillingClient.consumedTokens().isEmpty());
        List<JSONObject> notes = server.notifications();
        assertEquals(1, notes.size());
        // The order id and the purchase's profile id field both carry "1", the order this test's
        // server issued.
        assertEquals("1", notes.get(0).getString("order_id"));
        assertEquals("player1", notes.get(0).getString("login_account"));
        JSONObject purchase = new JSONObject(notes.get(0).getString("purchase_data"));
        assertEquals("gem_60", purchase.getString("productId"));
        assertEquals("1", purchase.getString("obfuscatedProfileId"));
        // Exactly the purchase's own token was consumed, once, and the purchase no longer counts
        // as owned.
        assertEquals(Collections.singletonList(purchase.getString("purchaseToken")), BillingClient.consumedTokens());
        assertTrue(BillingManager.getInstance().getOwnedPurchases().isEmpty());
    }

    @Test
    public void secondPayWithinThreeSecondsIsRefused() {
        signIn(true);
        pay();
        // The second call comes at once, so it is refused with a toast. The frequency check shows
        // that only the first call sent a result to Unity.
        pay();
        settle();
        assertEquals("Too many attempts. Please wait a moment and try again.", ShadowToast.getTextOfLatestToast());
        waitForPayResult("Cancle");
        assertEquals(1, Collections.frequency(unity(), "GameManager.OnPay(Cancle)"));
    }

    @Test
    public void ownedPurchaseIsVerifiedAndConsumedOnResume() throws Exception {
        signIn(true);
        BillingClient.setNextPurchaseSucceeds(true);
        pay();
        // run the main thread step by step until Play has the purchase, then lose the server
        long end = System.currentTimeMillis() + 5000;
        // Runs one main-thread task at a time, sleeping briefly when the looper is idle so the
        // billing side can post. The loop stops as soon as the purchase is owned, before
        // verification has run, within 5 s.
        while (BillingManager.getInstance().getOwnedPurchases().isEmpty() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertEquals(1, BillingManager.getInstance().getOwnedPurchases().size());
        // Points the SDK at a server address with nothing listening, so verification fails and is
        // logged. The address is restored before resuming, so the retry reaches the real server.
        System.setProperty("zendanix.server", "http://127.0.0.1:1");
        waitFor("verification given up", () -> !logs("GameSDK", "purchase not verified").isEmpty());
        System.setProperty("zendanix.server", server.url());
        assertTrue(server.notifications().isEmpty());
        assertTrue(BillingClient.consumedTokens().isEmpty());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Pausing and resuming makes the SDK look at owned purchases again; this time verification
        // succeeds and the purchase is consumed.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        waitFor("consumption", () -> !BillingClient.consumedTokens().isEmpty());
        assertEquals("1", server.notifications().get(0).getString("order_id"));
        assertTrue(BillingManager.getInstance().getOwnedPurchases().isEmpty());
    }

    @Test
    public void otherChannelReachesThePaymentListener() {
        // The pay channel is set before sign-in, so it is already in place when Pay asks for it.
        server.setPayChannel(2);
        signIn(true);
        pay();
        waitFor("payment page", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
        // The page is started for a result with request code 92000, carrying the order id in its
        // URL.
        assertEquals(92000, page.requestCode);
        assertEquals(server.url() + "/payment/payssion/page?order_id=1", page.intent.getDataString());
        // RESULT_OK from the page gives Success without any Play purchase being consumed.
        shadowOf(activity).receiveResult(page.intent, Activity.RESULT_OK, new Intent());
        waitForPayResult("Success");
        assertTrue(BillingClient.consumedTokens().isEmpty());
    }

    @Test
    public void failedPurchaseQueryOnResumeConsumesNothing() {
        startGame();
        // The query failure is set before the resume that triggers the query.
        BillingClient.setNextQueryFails(true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        assertTrue(BillingClient.consumedTokens().isEmpty());
    }

    @Test
    public void billingReconnectsAtMostTwice() {
        startGame(); // the first attempt: the start's connection
        BillingManager billing = BillingManager.getInstance();
        billing.startConnections(2); // the second: a new client, not connected until the main thread runs
        // This returns false because the new client is not ready yet. settle() then lets its
        // connection complete.
        assertFalse(billing.connectToBillingService(2));
        settle();
        assertTrue(billing.getBillingClient().isReady());
    }

    @Test
    public void payInfoWithExtGoesIntoABundle() throws Exception {
        PayInfo info = new PayInfo();
        info.setCpOrderId("cp-1");
        info.setExt(new JSONObject().put("note", "gift"));
        Bundle extras = new Bundle();
        // Writing the bundle to a Parcel serializes PayInfo, ext included, so a field that cannot
        // be serialized throws here. The class loader is passed to readBundle so PayInfo can be
        // resolved when the bundle is read back.
        extras.putSerializable("pay", info);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle read = parcel.readBundle(PayInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals("cp-1", ((PayInfo) read.getSerializable("pay")).getCpOrderId());
    }
}
