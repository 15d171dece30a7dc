/*
 * Contract for platform payments that BuyTask drives. pay starts a purchase and finishPay
 * completes one by id, each reporting success, failure or cancel through Callback. BuyTask treats
 * a cancel from finishPay as a reason to retry.
 */
package com.zenletia.sdk.pay;

import android.content.Context;

import java.util.List;

/**
 * A pay client could process pay actions.
 */
public interface PayClient {

    interface Callback {

        void onPaySuccess(PayInfo payInfo);

        void onPayFailed(Throwable throwable, String msg);

        void onPayCanceled();
    }

    interface PaysCallback {

        void onPays(List<PayInfo> payInfos);
    }

    void setPassivePaysCallback(PaysCallback callback);

    void setDisconnectedCallback(Runnable callback);

    void init(Context context);

    void pay(Context context, ProductType productType, String productId, Callback callback);

    void finishPay(String id, String orderId, Callback callback);

    void findUnfinishedPays(PaysCallback callback);

    void destroy(Context context);
}
