// Stand-in for Play Billing's ConsumeParams: the purchase token to consume (and its payload).
package com.android.billingclient.api;

public class ConsumeParams {
    final String purchaseToken;
    final String developerPayload;

    private ConsumeParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;
        private String developerPayload;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * Play Billing throws here when no purchase token was set; this stub builds with a null
         * token.
         */
        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken, developerPayload);
        }
    }
}
