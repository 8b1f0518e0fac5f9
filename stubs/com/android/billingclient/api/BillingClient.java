// Stand-in for Play Billing's BillingClient (library 2.2 shape). There is no Play Store here, so it
// answers unpaid: a purchase flow reports USER_CANCELED and no purchase, unless a test first calls
// setNextPurchaseSucceeds(true); then that next flow reports OK with one PURCHASED Purchase for the
// launched product, which stays owned (listed by queryPurchases(INAPP), ITEM_ALREADY_OWNED to a new
// flow for it) until consumed with its token. Owned purchases belong to the user, not to one client
// object. All answers arrive on the main looper. After setNextQueryFails(true), the next
// queryPurchases answers an error with no purchase list, as Play does when the query fails.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {

    /**
     * Play Billing's BillingResponseCode also defines FEATURE_NOT_SUPPORTED (-2) and
     * SERVICE_TIMEOUT (-3), which are missing here.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<String> consumedTokens = new ArrayList<>();
    private static boolean nextPurchaseSucceeds;
    private static boolean nextQueryFails;
    private static int orderCount;

    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: whether the next purchase flow is paid (OK with a purchase) instead of cancelled. */
    public static synchronized void setNextPurchaseSucceeds(boolean succeeds) {
        nextPurchaseSucceeds = succeeds;
    }

    /** Test hook: whether the next purchase query fails (a result with a null purchase list). */
    public static synchronized void setNextQueryFails(boolean fails) {
        nextQueryFails = fails;
    }

    /** Test hook: the purchase tokens consumed so far, oldest first. */
    public static synchronized List<String> consumedTokens() {
        return new ArrayList<>(consumedTokens);
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * This stub always reports OK and never calls onBillingServiceDisconnected, while the real
     * client can report BILLING_UNAVAILABLE or lose the service.
     */
    public void startConnection(final BillingClientStateListener listener) {
        post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * This stub makes a SkuDetails for every requested sku, unlike Play, which returns details
     * only for products set up for the app.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            BillingResult result = disconnected();
            deliverPurchases(result, null);
            return result;
        }
        String sku = params.skuDetails.sku;
        boolean paid;
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            for (Purchase owned : ownedPurchases) {
                if (owned.getSku().equals(sku)) {
                    BillingResult result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED,
                            "Item is already owned by the user");
                    deliverPurchases(result, null);
                    return result;
                }
            }
            paid = nextPurchaseSucceeds;
            nextPurchaseSucceeds = false;
            if (paid) {
                purchase = newPurchase(sku, params);
                ownedPurchases.add(purchase);
            }
        }
        if (purchase != null) {
            deliverPurchases(new BillingResult(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
        } else {
            deliverPurchases(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase"), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(null);
        }
        synchronized (BillingClient.class) {
            if (nextQueryFails) {
                nextQueryFails = false;
                return new Purchase.PurchasesResult(null);
            }
            // Any type other than inapp gets an empty list, whereas the real client returns
            // subscriptions for subs.
            return new Purchase.PurchasesResult(SkuType.INAPP.equals(skuType)
                    ? new ArrayList<>(ownedPurchases) : new ArrayList<Purchase>());
        }
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.purchaseToken;
        BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user");
            synchronized (BillingClient.class) {
                for (Purchase owned : ownedPurchases) {
                    if (owned.getPurchaseToken().equals(token)) {
                        ownedPurchases.remove(owned);
                        consumedTokens.add(token);
                        result = new BillingResult(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult answer = result;
        if (listener != null) {
            post(() -> listener.onConsumeResponse(answer, token));
        }
    }

    private Purchase newPurchase(String sku, BillingFlowParams params) {
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", String.format("GPA.0000-0000-0000-%05d", ++orderCount));
            json.put("packageName", context.getPackageName());
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // This signature is a plain SHA-256 digest of the JSON rather than Play's RSA signature,
        // so checking it with the app's public key fails.
        return new Purchase(json, sign(json.toString()), Purchase.PurchaseState.PURCHASED);
    }

    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void deliverPurchases(final BillingResult result, final List<Purchase> purchases) {
        if (purchasesUpdatedListener != null) {
            post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, purchases));
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        /**
         * The body is empty here, while in the library this call enables pending purchases and
         * build() throws without it.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Only a missing context is rejected here, while the library's build() also throws when no
         * purchases listener is set.
         */
        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("BillingClient needs a context");
            }
            return new BillingClient(context, listener);
        }
    }
}
