/*
 * Singleton that registers one BuyCallback with TitPay2 and turns its events into
 * OnPayBackListener calls. init has to run before buy so that the callback is in place, and init
 * also publishes this instance as TitPaySdk.mPayApi. onDestory undoes the registration and does
 * nothing until init has stored an activity.
 */
package com.talnefen.xmw_lib.pay;

import android.app.Activity;

import com.talnefen.xmw_lib.pay.listener.OnPayBackListener;
import com.zenletia.sdk.pay.BuyCallback;
import com.zenletia.sdk.pay.TitPay2;

/**
 * The game's pay front: init and buy go to TitPay2, and its purchase events come back through
 * the OnPayBackListener. A delayed (pending) purchase reports nothing until it is delivered.
 */
public class TitPay {

    private static TitPay instance;

    public static synchronized TitPay getInstance() {
        if (instance == null) {
            instance = new TitPay();
        }
        return instance;
    }

    private OnPayBackListener payListener;
    private Activity activity;

    /**
     * One callback instance for the singleton's whole life, so removeCallback is given the very
     * object that addCallback registered.
     */
    private BuyCallback buyCallback = new BuyCallback() {
        @Override
        public void onBuySuccess(String productId) {
            // With no listener set, events are dropped.
            if (payListener != null) payListener.paySuccess(productId);
        }

        @Override
        public void onBuyDelay(String productId) {
        }

        @Override
        public void onBuyFailed(String productId, Throwable e, String message) {
            // Every failure reports code -1 with the message; the product id and the throwable are
            // not passed on.
            if (payListener != null) payListener.payFail(-1, message);
        }

        @Override
        public void onBuyCanceled(String productId) {
            if (payListener != null) payListener.payCancel();
        }
    };

    public void setPayListner(OnPayBackListener listener) {
        payListener = listener;
    }

    public void init(Activity activity) {
        this.activity = activity;
        // Takes off any earlier registration of this callback before adding it again on a repeated
        // init.
        TitPay2.getInstance().removeCallback(buyCallback);
        TitPay2.getInstance().addCallback(buyCallback);
        TitPay2.getInstance().init(activity);
        TitPaySdk.mPayApi = this;
    }

    public void buy(Activity activity, String productId) {
        TitPay2.getInstance().buy(activity, productId);
    }

    public void onDestory() {
        // The activity check makes an onDestory before init, or a second onDestory, do nothing.
        if (activity != null) {
            TitPay2.getInstance().removeCallback(buyCallback);
            TitPay2.getInstance().onDestroy(activity);
            activity = null;
        }
    }
}
