// Stand-in for Play Billing's Purchase: the purchase data (original JSON) and its signature, with the
// getters the app reads from that JSON.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;
    private final String signature;
    private final int purchaseState;

    Purchase(JSONObject json, String signature, int purchaseState) {
        this.json = json;
        this.signature = signature;
        this.purchaseState = purchaseState;
    }

    public String getOriginalJson() {
        return json.toString();
    }

    public String getSignature() {
        return signature;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Only PURCHASED is defined here, while the library's PurchaseState also has UNSPECIFIED_STATE
     * (0) and PENDING (2).
     */
    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
