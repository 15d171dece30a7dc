/*
 * Public purchase API: call init for a context before buy, register callbacks for results, and
 * forward onResume and onDestroy.
 */
package com.zenletia.sdk.pay;

import android.content.Context;

/**
 * 支付 sdk。
 */
public interface PaySdk {

    void init(Context context);

    void addCallback(BuyCallback callback);

    void removeCallback(BuyCallback callback);

    void buy(Context context, String productId);

    void onResume(Context context);

    void onDestroy(Context context);
}
