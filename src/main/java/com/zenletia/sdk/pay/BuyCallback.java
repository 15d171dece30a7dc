/*
 * Purchase outcome listener; TitPay registers one with TitPay2 and forwards its events to the pay
 * listener.
 */
package com.zenletia.sdk.pay;

/**
 * 购买回调。Each event carries the product id of the purchase it reports.
 */
public interface BuyCallback {

    void onBuySuccess(String productId);

    void onBuyDelay(String productId);

    void onBuyFailed(String productId, Throwable e, String message);

    void onBuyCanceled(String productId);
}
