/* Stand-in for the Play Billing service's product details (see BillingClient). */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    final String type;

    /**
     * Built here from fields rather than from JSON.
     */
    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + "}";
    }
}
