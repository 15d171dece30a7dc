/*
 * Keeps the purchase state for one context. init stores the shared collaborators once and
 * registers a login listener. buy starts a BuyTask through the shared TaskManager when a player id
 * is present; otherwise it remembers the product and starts a login. The login listener resumes
 * that remembered purchase on success, or on failure reports it as failed through TitPay2. destroy
 * unregisters the listener and drops references, and buy then does nothing until init runs again.
 */
package com.zenletia.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.talnefen.xmw_lib.dialog.Dialog_Load;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.login.bean.TitUseInfo;
import com.talnefen.xmw_lib.login.interfac.OnTitLoginInterface;
import com.talnefen.xmw_lib.login.model.LoginParameter;

/**
 * 支付环境。
 */
class PayEnv {
    private Context context;
    private TaskManager taskManager;
    private PayClient payClient;
    private Handler handler;

    /**
     * Product id waiting for a login to finish; null when no purchase is pending. Only the latest
     * request is kept, because buy clears it before deciding which branch to take.
     */
    private String wantBuyProductId;
    private boolean initialed = false;

    void init(Context context, TaskManager taskManager, PayClient payClient, Handler handler) {
        // Repeated init calls are ignored, so the login listener is registered only once per
        // PayEnv.
        if (initialed) return;
        initialed = true;

        this.context = context;
        this.taskManager = taskManager;
        this.payClient = payClient;
        this.handler = handler;

        TitLogin.getInstance().addLoginListener(loginListener);
    }

    void buy(final Context context, String productId) {
        if (!initialed) return;

        // A direct buy discards any earlier pending product, and the login branch below overwrites
        // it.
        wantBuyProductId = null;

        if (!TextUtils.isEmpty(TitLogin.pid)) {
            // The task gets the context stored by init, while the loading dialog uses the caller's
            // context. The order-id slot is null here, whereas TitPay2 passes a stored order id
            // when it resumes an existing order.
            BuyTask task = new BuyTask(this.context, payClient, TitLogin.pid, TitLogin.logintype, handler, null, productId);
            task.addCallback(new BuyTask.Callback() {
                Dialog_Load loading;

                {
                    loading = new Dialog_Load(context);
                    loading.show();
                }

                @Override
                void onTaskFinished(BuyTask task) {
                    dismissLoading();
                }

                @Override
                void onBuyFailed(BuyTask task, Throwable e, String message) {
                    dismissLoading();
                }

                @Override
                void onBuyDelay(BuyTask task) {
                    dismissLoading();
                }

                @Override
                void onBuySuccess(BuyTask task) {
                    dismissLoading();
                }

                @Override
                void onBuyCanceled(BuyTask task) {
                    dismissLoading();
                }

                void dismissLoading() {
                    // Nulling the dialog makes closing idempotent when more than one outcome
                    // callback fires for the same task.
                    if (loading != null) {
                        loading.dismiss();
                        loading = null;
                    }
                }
            });
            taskManager.startTask(task);
        } else {
            wantBuyProductId = productId;
            TitLogin.getInstance().login(context, LoginParameter.mLoginType);
        }
    }

    void destroy() {
        if (initialed) {
            TitLogin.getInstance().removeLoginListener(loginListener);

            if (taskManager != null) {
                taskManager = null;
            }
            if (handler != null) {
                handler = null;
            }

            initialed = false;
        }
    }

    private OnTitLoginInterface loginListener = new OnTitLoginInterface() {

        @Override
        public void success(TitUseInfo info) {
            if (!TextUtils.isEmpty(wantBuyProductId)) {
                // The id is copied first because buy resets the pending field as its first step.
                String productId = wantBuyProductId;
                buy(context, productId);
                wantBuyProductId = null;
            }
        }

        @Override
        public void fail(int code, String msg) {
            if (!TextUtils.isEmpty(wantBuyProductId)) {
                // A failed login reaches every registered BuyCallback as a failed purchase with a
                // null exception and the login message.
                TitPay2.getInstance().onBuyFailed(wantBuyProductId, null, msg);
                wantBuyProductId = null;
            }
        }
    };
}
