/* Stand-in for the Play Billing service's consume parameters (see BillingClient). */
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setDeveloperPayload(String developerPayload) {
            // The payload is dropped here; the library keeps it in the built params.
            return this;
        }

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
