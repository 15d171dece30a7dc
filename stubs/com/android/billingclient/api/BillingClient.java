/*
 * Stand-in for the Play Billing service (com.android.billingclient.api): not the real library.
 * It connects at once, finds every asked SKU, and ends each billing flow unpaid (USER_CANCELED,
 * no purchase) unless a test has called setNextPurchaseState first. Purchases stay owned until
 * they are consumed; they are kept for the process, as a device's Play account keeps them.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int ITEM_NOT_OWNED = 8;
        public static final int SERVICE_DISCONNECTED = -1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    /** Owned, unconsumed purchases of this device. */
    private static final List<Purchase> owned = new ArrayList<>();
    /** The outcome of the next billing flow: 0 = unpaid, or a Purchase.PurchaseState. */
    private static int nextPurchaseState = 0;
    private static int purchaseCount = 0;

    /**
     * Test control: the next billing flow ends with a purchase in this state
     * (Purchase.PurchaseState.PURCHASED or PENDING). Flows after it answer unpaid again.
     */
    public static void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing here. The library's build() throws unless pending purchases were
            // enabled.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always succeeds on the next main-looper turn. The library binds to the Play service and
        // can report a failure code or call onBillingServiceDisconnected, which this stub never
        // calls.
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<>();
        // Every asked SKU is found, with no price or title. The library leaves out SKUs that are
        // not set up for the app.
        for (String sku : params.getSkusList()) details.add(new SkuDetails(sku, params.getSkuType()));
        post(l == null ? null : new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result(), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        // No purchase screen is shown; the outcome comes only from setNextPurchaseState. The
        // library's result depends on what the user does in Play's dialog.
        final int state = nextPurchaseState;
        nextPurchaseState = 0;
        final List<Purchase> purchases;
        final BillingResult flowResult;
        if (state == 0) {
            purchases = null;
            flowResult = new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid");
        } else {
            purchaseCount++;
            Purchase purchase = new Purchase(params.getSkuDetails().getSku(), params.getSkuDetails().type, state,
                    "GPA.stand-in-" + purchaseCount, "token-" + purchaseCount + "-" + System.nanoTime());
            synchronized (owned) {
                owned.add(purchase);
            }
            purchases = Collections.singletonList(purchase);
            flowResult = new BillingResult(BillingResponseCode.OK, "");
        }
        System.out.println("[billing] " + params.getSkuDetails().getSku() + ": " + flowResult.getDebugMessage()
                + (purchases == null ? "" : "purchase state " + state));
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onPurchasesUpdated(flowResult, purchases);
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponseCode.SERVICE_DISCONNECTED, null);
        List<Purchase> ofType = new ArrayList<>();
        synchronized (owned) {
            for (Purchase p : owned) if (p.skuType.equals(skuType)) ofType.add(p);
        }
        return new Purchase.PurchasesResult(BillingResponseCode.OK, ofType);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (owned) {
                for (Purchase p : owned) {
                    if (p.getPurchaseToken().equals(params.getPurchaseToken())
                            && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        owned.remove(p);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final BillingResult consumeResult = new BillingResult(code, code == BillingResponseCode.OK ? "" : "Not consumed");
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(consumeResult, params.getPurchaseToken());
            }
        });
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    private void post(Runnable r) {
        if (r != null) main.post(r);
    }
}
