/* Stand-in for the Play Billing service's purchase record (see BillingClient). */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {
        private final int responseCode;
        private final List<Purchase> purchases;

        PurchasesResult(int responseCode, List<Purchase> purchases) {
            this.responseCode = responseCode;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }

    private final String sku;
    private final int state;
    private final String orderId;
    private final String token;
    /** The SKU type it was bought as (BillingClient.SkuType). */
    final String skuType;

    Purchase(String sku, String skuType, int state, String orderId, String token) {
        this.sku = sku;
        this.skuType = skuType;
        this.state = state;
        this.orderId = orderId;
        this.token = token;
    }

    public int getPurchaseState() {
        return state;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return token;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        // Only four fields here, with purchaseState given as the PurchaseState constant. The
        // library returns the JSON that Play sent, which has more fields.
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"" + token + "\"}";
    }
}
