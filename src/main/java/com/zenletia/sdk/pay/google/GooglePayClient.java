/*
 * Wraps the Play Billing client behind the PayClient interface: it connects on demand, looks up a
 * product, starts the purchase flow, lists purchases not yet consumed and consumes them. Public
 * calls that find the client not ready start a connection attempt and queue a listener, which
 * onBillingSetupFinished drains in order. Purchase flows are serialized: while one flow is open,
 * later launches wait in a task queue that onPurchasesUpdated runs once that flow's result
 * arrives. A launched flow's result goes to its one-shot listener, and updates arriving with no
 * flow open go to the passive callback. init and destroy keep a bind count, so the shared client
 * is ended only when the count drops to zero.
 */
package com.zenletia.sdk.pay.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zenletia.sdk.pay.PayClient;
import com.zenletia.sdk.pay.PayInfo;
import com.zenletia.sdk.pay.PayState;
import com.zenletia.sdk.pay.ProductType;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Google 支付实现
 */
public class GooglePayClient implements PayClient, PurchasesUpdatedListener, BillingClientStateListener {

    private String logTag = "TitPay2." + this.getClass().getSimpleName();

    /**
     * initialed guards building the client once; bindCount counts init calls minus destroy calls.
     */
    private boolean initialed = false;
    private int bindCount = 0;
    /**
     * True from startConnection until onBillingSetupFinished, so tryConnect does not start a
     * second connection while one is pending.
     */
    private boolean connecting;
    /**
     * True from a successful launchBillingFlow until the next onPurchasesUpdated; while set, new
     * launches are queued instead of run.
     */
    private boolean clientLaunching;
    /**
     * Receives purchase updates that arrive while no launched flow's listener is registered.
     */
    private PaysCallback passivePaysCallback;

    private Runnable disconnectedCallback;
    /**
     * One-shot listener for the flow currently open; onPurchasesUpdated hands it one update and
     * then clears it.
     */
    private PurchasesUpdatedListener launchClientCallback;
    private BillingClient billingClient;

    /**
     * Work waiting for connection setup, created lazily and drained first-in first-out by
     * onBillingSetupFinished.
     */
    private LinkedList<BillingClientStateListener> billingClientStateListeners;
    /**
     * Launch tasks waiting for the open purchase flow to report back, created lazily.
     */
    private LinkedList<Runnable> launchClientTasks;

    @Override
    public void init(Context context) {
        if (!initialed) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases()
                    .build();

            tryConnect();

            initialed = true;
        }

        bindCount++;
    }

    @Override
    public void pay(final Context context, final ProductType productType, final String productId, final Callback callback) {
        // A null client means destroy has already ended it, so the payment fails immediately
        // instead of reconnecting.
        if (billingClient == null) {
            if (null != callback) {
                callback.onPayFailed(null, "Client destroyed");
            }
            return;
        }

        if (billingClient.isReady()) {
            findSku(context, productType, productId, callback);
        } else {
            tryConnect();
            // The queued listener waits for the next setup result; a disconnection does not drain
            // the queue, so its empty disconnect handler is never the path that completes the
            // payment.
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        findSku(context, productType, productId, callback);
                    } else {
                        if (null != callback) {
                            callback.onPayFailed(null, billingResult.getDebugMessage());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Override
    public void findUnfinishedPays(final PaysCallback callback) {
        if (billingClient == null || !billingClient.isReady()) {
            tryConnect();
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        findUnfinishedPaysSafe(callback);
                    } else {
                        callback.onPays(null);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            findUnfinishedPaysSafe(callback);
        }
    }

    @Override
    public void finishPay(final String payId, final String unionOrderId, final Callback callback) {
        if (billingClient != null && billingClient.isReady()) {
            finishPaySafe(payId, unionOrderId, callback);
        } else {
            tryConnect();
            delayRun(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        finishPaySafe(payId, unionOrderId, callback);
                    } else {
                        if (null != callback) {
                            callback.onPayFailed(null, billingResult.getDebugMessage());
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    @Override
    public void setPassivePaysCallback(PaysCallback passivePaysCallback) {
        this.passivePaysCallback = passivePaysCallback;
    }

    @Override
    public void setDisconnectedCallback(Runnable disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
    }

    /**
     * payId must be a purchase token (GooglePayInfo.getId returns the token). unionOrderId is sent
     * as the developer payload and echoed back in a FINISHED PayInfo that carries no token, SKU or
     * store order id. SERVICE_UNAVAILABLE is reported as a cancellation rather than a failure, so
     * the caller can retry later.
     */
    private void finishPaySafe(String payId, final String unionOrderId, final Callback callback) {
        Logger2.d(logTag + ".finishedPay... " + payId);

        ConsumeParams params = ConsumeParams.newBuilder()
                .setDeveloperPayload(unionOrderId)
                .setPurchaseToken(payId)
                .build();

        billingClient.consumeAsync(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Logger2.d(logTag + ".finishedPay: ok");

                    GooglePayInfo payInfo = new GooglePayInfo(PayState.FINISHED, null, null, null, unionOrderId);

                    if (null != callback) {
                        callback.onPaySuccess(payInfo);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
                    Logger2.d(logTag + ".finishedPay: SERVICE_UNAVAILABLE");

                    if (null != callback) {
                        callback.onPayCanceled();
                    }
                } else {
                    Logger2.e(logTag + ".finishedPay: failed: " + billingResult.getDebugMessage());

                    if (null != callback) {
                        callback.onPayFailed(null, billingResult.getDebugMessage());
                    }
                }
            }
        });
    }

    /**
     * Queries only in-app (not subscription) purchases, synchronously, and maps PURCHASED to
     * PAYED, PENDING to PENDING and any other state to FAILED. The list is created only when at
     * least one purchase exists, so a failed query or no purchases both reach the callback as
     * null, never as an empty list.
     */
    private void findUnfinishedPaysSafe(final PaysCallback callback) {
        Logger2.d(logTag + ".findUnfinishedPays...");

        List<PayInfo> pays = null;
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (purchasesResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> purchases = purchasesResult.getPurchasesList();

            if (null != purchases && purchases.size() > 0) {
                for (Purchase item : purchases) {
                    if (null == pays) {
                        pays = new ArrayList<>();
                    }

                    switch (item.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            Logger2.d(logTag + ".unfinishedPay: " + item.getOriginalJson());
                            pays.add(genPayInfo(item, PayState.PAYED));
                            break;
                        case Purchase.PurchaseState.PENDING:
                            pays.add(genPayInfo(item, PayState.PENDING));
                            break;
                        default:
                            pays.add(genPayInfo(item, PayState.FAILED));
                            break;
                    }
                }
            }
        }

        callback.onPays(pays);
    }

    /**
     * Looks up details for the single productId and launches the purchase flow with the first
     * result; the launch goes through delayLaunchClientRun so it waits if another flow is still
     * open. An OK query with no details fails with "Not sku details".
     */
    private void findSku(final Context context, final ProductType productType, final String productId, final Callback callback) {
        Logger2.d(logTag + ".findSku... |" + productType + "|" + productId);

        if (null != billingClient && billingClient.isReady()) {
            // query sku
            SkuDetailsParams skuParams = SkuDetailsParams.newBuilder()
                    .setSkusList(Collections.singletonList(productId))
                    .setType(getSkuType(productType))
                    .build();
            billingClient.querySkuDetailsAsync(skuParams, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetails) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger2.d(logTag + ".querySku: count=" + (null == skuDetails ? 0 : skuDetails.size()));

                        if (null != skuDetails && skuDetails.size() > 0) {
                            Logger2.d(logTag + ".querySku: " + skuDetails.get(0));

                            delayLaunchClientRun(new Runnable() {
                                @Override
                                public void run() {
                                    launchClient(context, skuDetails.get(0), callback);
                                }
                            });

                            // Returning here keeps the "Not sku details" failure below from also
                            // firing after a launch was scheduled.
                            return;
                        }

                        if (null != callback) {
                            callback.onPayFailed(null, "Not sku details");
                        }
                    } else {
                        Logger2.e(logTag + ".querySku: failed: " + billingResult.getDebugMessage());

                        if (null != callback) {
                            callback.onPayFailed(null, billingResult.getDebugMessage());
                        }
                    }
                }
            });
        } else {
            Logger2.e(logTag + ".querySku: failed: client not ready");
            if (null != callback) {
                callback.onPayFailed(null, "Billing client not ready");
            }
        }
    }

    /**
     * SUBS maps to the subscription type; IN_BUY, NO_AD and any other product type map to in-app.
     */
    private String getSkuType(ProductType productType) {
        switch (productType) {
            case SUBS:
                return BillingClient.SkuType.SUBS;
            case IN_BUY:
            case NO_AD:
            default:
                return BillingClient.SkuType.INAPP;
        }
    }

    /**
     * The per-flow listener reports the first purchase whose SKU matches the requested one:
     * PURCHASED becomes PAYED and PENDING becomes PENDING, and both are reported through
     * onPaySuccess, so callers must check the state. Matching purchases in other states are
     * skipped. When nothing matches, the flow fails with "Not purchase", and USER_CANCELED becomes
     * a cancellation.
     */
    private void launchClient(Context context, final SkuDetails skuDetails, final Callback callback) {
        Logger2.d(logTag + ".launchClient... ");

        if (null != billingClient && billingClient.isReady()) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
            BillingResult billingResult = launchClient(context, billingFlowParams, new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && null != purchases && purchases.size() > 0) {
                        boolean asPurchase = false;

                        for (Purchase item : purchases) {
                            if (TextUtils.equals(skuDetails.getSku(), item.getSku())) {
                                PayState payState;
                                switch (item.getPurchaseState()) {
                                    case Purchase.PurchaseState.PURCHASED:
                                        payState = PayState.PAYED;
                                        break;
                                    case Purchase.PurchaseState.PENDING:
                                        payState = PayState.PENDING;
                                        break;
                                    default:
                                        continue; // continue找下一个purchase
                                }

                                PayInfo payInfo = genPayInfo(item, payState);
                                if (null != callback) {
                                    callback.onPaySuccess(payInfo);
                                }
                                asPurchase = true;

                                // Stopping at the first match means the callback fires at most
                                // once for this update.
                                break;
                            }
                        }

                        if (!asPurchase) {
                            Logger2.w(logTag + ".launchClient: not purchase");
                            if (null != callback) {
                                callback.onPayFailed(null, "Not purchase");
                            }
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        Logger2.w(logTag + ".launchClient: canceled");

                        if (null != callback) {
                            callback.onPayCanceled();
                        }
                    } else {
                        Logger2.e(logTag + ".launchClient: " + billingResult.getDebugMessage());
                        if (null != callback) {
                            callback.onPayFailed(null, billingResult.getDebugMessage());
                        }
                    }
                }
            });

            // A launch that is rejected at once is reported here; clientLaunching stays false in
            // that case, so later launches are not held back by it.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Logger2.e(logTag + ".launchClient: " + billingResult.getDebugMessage());
                if (null != callback) {
                    callback.onPayFailed(null, billingResult.getDebugMessage());
                }
            }
        } else {
            Logger2.e(logTag + ".launchClient: failed: client not ready");
            if (null != callback) {
                callback.onPayFailed(null, "Billing client not ready");
            }
        }
    }

    @Override
    public void destroy(Context context) {
        bindCount--;
        if (bindCount <= 0) {
            if (null != billingClient) {
                BillingClient tmp = billingClient;
                billingClient = null;

                tmp.endConnection();
            }

            initialed = false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        if (null == launchClientCallback) {
            if (null != list && list.size() > 0 && null != passivePaysCallback) {
                List<PayInfo> payInfos = new ArrayList<>(list.size());
                for (Purchase item : list) {
                    PayState payState = PayState.FAILED;
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        switch (item.getPurchaseState()) {
                            case Purchase.PurchaseState.PURCHASED:
                                payState = PayState.PAYED;
                                break;
                            case Purchase.PurchaseState.PENDING:
                                payState = PayState.PENDING;
                                break;
                        }
                    }

                    payInfos.add(genPayInfo(item, payState));
                }

                passivePaysCallback.onPays(payInfos);
            }
        } else {
            launchClientCallback.onPurchasesUpdated(billingResult, list);
            launchClientCallback = null;
        }

        // Clearing the flag before draining lets queued launches run; the loop stops as soon as a
        // task's launch sets clientLaunching again. For example, with three tasks queued, if the
        // first launches successfully the loop ends and two remain queued until that flow reports
        // back.
        clientLaunching = false;
        if (null != launchClientTasks && launchClientTasks.size() > 0) {
            while (launchClientTasks.size() > 0 && !clientLaunching) {
                launchClientTasks.removeFirst().run();
            }
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Logger2.d(logTag + ".onBillingSetupFinished: " + billingResult);
        connecting = false;

        if (null != billingClientStateListeners) {
            while (billingClientStateListeners.size() > 0) {
                billingClientStateListeners.removeFirst().onBillingSetupFinished(billingResult);
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        Logger2.d(logTag + ".onBillingServiceDisconnected");

        if (null != billingClient) {
            if (null != disconnectedCallback) {
                disconnectedCallback.run();
            }

            connecting = true;
            billingClient.startConnection(this);
        }
    }

    /**
     * Callers must also call tryConnect, because only onBillingSetupFinished runs the queued
     * listeners.
     */
    private void delayRun(BillingClientStateListener listener) {
        if (null == billingClientStateListeners) {
            billingClientStateListeners = new LinkedList<>();
        }

        billingClientStateListeners.addLast(listener);
    }

    /**
     * Runs the launch now if no flow is open; otherwise it is queued for onPurchasesUpdated.
     */
    private void delayLaunchClientRun(Runnable runnable) {
        if (clientLaunching) {
            if (null == launchClientTasks) {
                launchClientTasks = new LinkedList<>();
            }

            launchClientTasks.addLast(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * The listener is stored before launching so that onPurchasesUpdated can route the flow's
     * result to it. The context is cast to Activity, so pay must be given an Activity or this cast
     * throws ClassCastException.
     */
    private BillingResult launchClient(Context context, BillingFlowParams billingFlowParams, PurchasesUpdatedListener callback) {
        launchClientCallback = callback;
        BillingResult billingResult = billingClient.launchBillingFlow((Activity) context, billingFlowParams);

        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            clientLaunching = true;
        }

        return billingResult;
    }

    /**
     * Does nothing after destroy (null client) or while a connection is already pending.
     */
    private void tryConnect() {
        if (null != billingClient) {
            if (connecting) { // 避免重复连接
                return;
            }

            connecting = true;
            billingClient.startConnection(this);
            Logger2.d(logTag + ": connecting...");
        }
    }

    /**
     * Copies token, SKU and store order id; the union order id is left null because only
     * finishPaySafe knows it.
     */
    private PayInfo genPayInfo(Purchase purchase, PayState payState) {
        return new GooglePayInfo(payState, purchase.getPurchaseToken(), purchase.getSku(), purchase.getOrderId(), null);
    }
}
