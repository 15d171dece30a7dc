/*
 * Singleton entry point that wires a Google payment client, a shared TaskManager and one PayEnv
 * per context. The first init builds the shared objects, each init with a new context adds a
 * PayEnv, and buy is delegated to that context's PayEnv. Results of every managed task reach the
 * registered BuyCallbacks through the new-task listener set on the TaskManager. On login, on init
 * when a player is already logged in, and on resume after a disconnect, it recovers unfinished
 * store payments and unhandled database orders by restarting or creating BuyTasks. Shared state is
 * released when the last context is destroyed.
 */
package com.zenletia.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenletia.sdk.bean.JsonBean;
import com.zenletia.sdk.bean.PayOrder;
import com.zenletia.sdk.db.TitCacheDB;
import com.zenletia.sdk.pay.google.GooglePayClient;
import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.http.PostApi;
import com.talnefen.xmw_lib.http.RequestParameter;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.login.bean.TitUseInfo;
import com.talnefen.xmw_lib.login.interfac.OnTitLoginInterface;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 支付sdk。
 */
public class TitPay2 implements PaySdk, BuyCallback {

    /**
     * Lazily created single instance shared by all contexts.
     */
    private static TitPay2 instance;

    public static TitPay2 getInstance() {
        if (instance == null) {
            synchronized (TitPay2.class) {
                if (instance == null) {
                    instance = new TitPay2();
                }
            }
        }
        return instance;
    }

    private boolean initialed = false;
    private Context app;
    private PayClient payClient;
    /**
     * Replaced in init and nulled in onDestroy; this initializer covers only use before the first
     * init.
     */
    private Handler handler = new Handler();
    /**
     * Listeners receive every task outcome from every context. The list is created on the first
     * addCallback, and a listener added twice is notified twice.
     */
    private LinkedList<BuyCallback> callbacks;
    /**
     * Counts disconnects reported by the pay client; onResume treats any nonzero value as the cue
     * to query unfinished payments again.
     */
    private int payClientDisconnectedCount = 0;
    /**
     * Keyed by the Context passed to init, so onDestroy must receive the same context for its
     * PayEnv to be found and removed.
     */
    private Map<Context, PayEnv> payEnvMap;
    private TaskManager taskManager;


    PayClient getPayClient() {
        return payClient;
    }

    Handler getHandler() {
        return handler;
    }

    /**
     * 判断是否已登录
     */
    private boolean isLogged() {
        return !TextUtils.isEmpty(TitLogin.pid);
    }

    /**
     * 初始化。
     */
    @Override
    public void init(Context context) {
        // Shared objects are built only on the first init, or on the first init after the last
        // context was destroyed; later calls only add a PayEnv.
        if (!initialed) {
            initialed = true;
            // A fresh no-argument Handler binds to the looper of the thread calling init,
            // replacing any earlier or nulled handler.
            handler = new Handler();
            taskManager = new TaskManager();
            taskManager.setOnNewTaskListener(new TaskManager.OnNewTaskListener() {
                @Override
                public void onNewTask(BuyTask task) {
                    // Each managed task gets a callback that turns its outcome into a product-id
                    // event for all BuyCallbacks; onTaskFinished is not forwarded.
                    task.addCallback(new BuyTask.Callback() {
                        @Override
                        void onBuyFailed(BuyTask task, Throwable e, String message) {
                            TitPay2.this.onBuyFailed(task.getProductId(), e, message);
                        }

                        @Override
                        void onBuyDelay(BuyTask task) {
                            TitPay2.this.onBuyDelay(task.getProductId());
                        }

                        @Override
                        void onBuySuccess(BuyTask task) {
                            TitPay2.this.onBuySuccess(task.getProductId());
                        }

                        @Override
                        void onBuyCanceled(BuyTask task) {
                            TitPay2.this.onBuyCanceled(task.getProductId());
                        }
                    });
                }
            });

            // Only the application context is kept for the shared objects.
            app = context.getApplicationContext();
            payClientDisconnectedCount = 0;
            payClient = new GooglePayClient();
            // Payments the client reports outside a buy call go through the same recovery as those
            // found at login; null or empty lists are ignored.
            payClient.setPassivePaysCallback(new PayClient.PaysCallback() {
                @Override
                public void onPays(List<PayInfo> delayPays) {
                    if (delayPays != null && delayPays.size() > 0) {
                        Logger2.d("TitPay2.passivePays: count=" + delayPays.size());
                        handleDelayPays(delayPays);
                    }
                }
            });
            payClient.setDisconnectedCallback(new Runnable() {
                @Override
                public void run() {
                    payClientDisconnectedCount++;
                }
            });
            payClient.init(app);
            TitLogin.getInstance().addLoginListener(loginListener);
            // Recovery also runs here for a player who is already logged in; otherwise it waits
            // for the login listener.
            if (isLogged()) {
                checkUnfinishedPays();
                checkUnhandledOrders();
            }
        }

        // 每个上下文环境单独管理
        if (getEnv(context) == null) {
            // A context gets its PayEnv only once; a second init with the same context keeps the
            // existing one.
            PayEnv env = new PayEnv();
            env.init(context, taskManager, payClient, handler);

            if (payEnvMap == null) {
                payEnvMap = new HashMap<>();
            }

            payEnvMap.put(context, env);
        }
    }


    /**
     * 添加购买回调。
     */
    @Override
    public void addCallback(BuyCallback callback) {
        if (callbacks == null) {
            callbacks = new LinkedList<>();
        }
        callbacks.add(callback);
    }

    /**
     * 移除购买回调。
     */
    @Override
    public void removeCallback(BuyCallback callback) {
        if (callbacks != null) {
            callbacks.remove(callback);
        }
    }

    /**
     * 内购订单。
     */
    @Override
    public void buy(Context context, String productId) {
        // Without an earlier init for this context there is no PayEnv, so the request is only
        // logged and dropped.
        PayEnv env = getEnv(context);
        if (env == null) {
            Logger2.e("TitPay2: not initialed");
            return;
        }
        env.buy(context, productId);

    }


    @Override
    public void onResume(Context context) {
        // 支付服务断开过，重新获取未完成订单
        if (payClientDisconnectedCount > 0) {
            // The count is reset before the query, so any later disconnect triggers another check
            // on the next resume.
            payClientDisconnectedCount = 0;
            checkUnfinishedPays();
        }
    }

    @Override
    public void onDestroy(Context context) {
        PayEnv env = getEnv(context);
        if (env != null) {
            env.destroy();
            payEnvMap.remove(context);
        }
        // Shared teardown happens only when no PayEnv remains, so destroying one of several
        // contexts leaves payments running for the others.
        if (payEnvMap == null || payEnvMap.size() == 0) {
            if (initialed) {
                TitLogin.getInstance().removeLoginListener(loginListener);

                if (taskManager != null) {
                    // The new-task listener is cleared before destroy, which cancels every tracked
                    // task.
                    taskManager.setOnNewTaskListener(null);
                    taskManager.destroy();
                    taskManager = null;
                }

                if (handler != null) {
                    // Pending posts are removed before the handler is released.
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }

                if (payClient != null) {
                    payClient.setDisconnectedCallback(null);
                    payClient.setPassivePaysCallback(null);
                    payClient.destroy(app);
                    payClient = null;
                }

                payClientDisconnectedCount = 0;

                app = null;

                // Resetting the flag lets a later init rebuild everything from scratch.
                initialed = false;
            }
        }
    }

    @Override
    public void onBuySuccess(String productId) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuySuccess(productId);
            }
        }
    }

    @Override
    public void onBuyDelay(String productId) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyDelay(productId);
            }
        }
    }

    @Override
    public void onBuyFailed(String productId, Throwable e, String message) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyFailed(productId, e, message);
            }
        }
    }

    @Override
    public void onBuyCanceled(String productId) {
        if (callbacks != null) {
            for (BuyCallback callback : callbacks) {
                callback.onBuyCanceled(productId);
            }
        }
    }


    private OnTitLoginInterface loginListener = new OnTitLoginInterface() {

        @Override
        public void success(TitUseInfo info) {
            Logger2.d("TitPay2.login: success: " + info.getpId() + " | " + info.getType());
            // Every successful login, including a switch to another account, runs recovery for the
            // player now logged in.
            checkUnfinishedPays();
            checkUnhandledOrders();
        }

        @Override
        public void fail(int code, String msg) {
            Logger2.e("TitPay2.login: failed: " + msg);
        }
    };

    /**
     * 获取未完成的购买订单，然后做后续操作处理。
     */
    private void checkUnfinishedPays() {
        // These two guards, repeated in the other recovery methods, stop work after onDestroy or
        // while no player id is set.
        if (!initialed) return;
        if (!isLogged()) return;
        payClient.findUnfinishedPays(new PayClient.PaysCallback() {
            @Override
            public void onPays(List<PayInfo> pays) {
                if (pays != null && pays.size() > 0) {
                    handleDelayPays(pays);
                }
            }
        });
    }

    /**
     * 处理本地数据库中未被处理的订单。
     */
    private void checkUnhandledOrders() {
        Logger2.d("TitPay2.checkUnhandledOrders...");
        if (!initialed) return;
        if (!isLogged()) return;

        // 从数据库中查询尚未处理完成的订单
        List<Object[]> datas = TitCacheDB.getInstance(app).getPayOrders(
                TitLogin.pid,
                TitLogin.logintype,
                new Object[]{PayState.FINISHED.getCode(), PayState.PAYED.getCode()},
                new Object[]{DeliveryState.NONE.getCode(), DeliveryState.SERVICE.getCode()}
        );
        // Each row holds the stored order id at index 0 and the product id at index 1, as the
        // casts below expect.
        if (datas != null && datas.size() > 0) {

            for (Object[] data : datas) {
                Long payOrderId = (Long) data[0];
                String productId = (String) data[1];
                // A task already tracked for this order is restarted instead of duplicated;
                // otherwise a new task is created for the stored order.
                BuyTask task = taskManager.findTask(payOrderId);
                if (task == null) {
                    task = new BuyTask(app, payClient, TitLogin.pid, TitLogin.logintype, handler, payOrderId, productId);
                    taskManager.startTask(task);
                } else {
                    task.start();
                }
            }

        }
    }

    /**
     * 被动支付回调时，查询到未完成支付时调用此方法进行处理。
     */
    private void handleDelayPays(List<PayInfo> delayPays) {
        if (!initialed) return;
        if (!isLogged()) return;
        for (PayInfo pay : delayPays) {
            Logger2.d("TitPay2.delayPay: " + pay);
            // Only PAYED payments are processed; pending, failed and finished ones are skipped.
            if (pay.getState() != PayState.PAYED) continue;

            // The store's state is written to any local record matching this token and order id
            // before that record is looked up.
            TitCacheDB.getInstance(app).updatePayOrderPayState(pay.getToken(), pay.getOrderId(), pay.getState().getCode());

            // 查询本地订单表中的订单
            Object[] data = TitCacheDB.getInstance(app).getPayOrder(TitLogin.pid, TitLogin.logintype, pay.getToken(), pay.getOrderId());
            // With no local row, getServiceOrder asks the server for the order and creates both
            // the row and the task.
            if (data == null) {
                // 本地数据库还没有找到这个订单
                getServiceOrder(TitLogin.pid, TitLogin.logintype, pay);
            } else {
                Long payOrderId = (Long) data[0];
                String productId = (String) data[1];
                BuyTask task = taskManager.findTask(payOrderId);
                if (task == null) {
                    task = new BuyTask(app, payClient, TitLogin.pid, TitLogin.logintype, handler, payOrderId, productId);
                    taskManager.startTask(task);
                } else {
                    task.start();
                }
            }
        }
    }

    /**
     * 根据支付信息获取服务器订单。
     */
    private void getServiceOrder(final String pid, final int pidType, final PayInfo payInfo) {

        // The request sends the current login, the store order id and the product id; the pid and
        // pidType parameters are used only for the database steps when the response arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("func", "CheckOrder");
        params.put("pid", TitLogin.pid);
        params.put("plat_type", String.valueOf(TitLogin.logintype));
        params.put("order_id", "");
        params.put("orderId", payInfo.getOrderId());
        params.put("product_id", payInfo.getProductId());
        HashMap<String, String> request = RequestParameter.getrequestInfo(app, params);

        new PostApi(app).setUrl(BaseUrl.TIT_API_URL).setParams(request).setCallback(new ApiCallback() {
            @Override
            public void onApiData(ApiData data) {

                // The response is asynchronous, so work stops if the SDK was destroyed in the
                // meantime or the call failed.
                if (!initialed) return;
                if (!data.isSuccess()) return;

                // 检查”支付信息“数据库中是否已存在此支付订单
                Object[] tmp = TitCacheDB.getInstance(app).getPayOrder(pid, pidType, payInfo.getToken(), payInfo.getOrderId());
                // Checked again after the request, because another recovery pass may have inserted
                // the same order while this one was in flight, which would otherwise give a
                // duplicate row and task.
                if (tmp != null) return; // 本地支付数据库中已添加过此支付订单信息

                JsonBean bean = JsonBean.parse(data.data);
                // Missing fields default to 404, which for purchaseState maps to NONE, so the
                // order is still stored; an unknown code such as 7 makes parseFromServiceCode
                // return null and the order is dropped.
                int servicePayState = bean.key("purchaseState").intValue(404);
                int serviceDeliveryState = bean.key("consumptionState").intValue(404);
                PayState payState = PayState.parseFromServiceCode(servicePayState);
                if (payState == null) return;
                // A consumptionState of 1 overrides the purchase state: purchaseState 0 (PAYED)
                // with consumptionState 1 becomes FINISHED.
                if (serviceDeliveryState == 1) payState = PayState.FINISHED;
                int is_goods = bean.key("is_goods").intValue(0);
                // With is_goods 1, the order is stored only when both the server-derived state and
                // the store state are FINISHED; any other combination returns without writing a
                // row.
                if (is_goods == 1 && (payState != PayState.FINISHED || payInfo.getState() != PayState.FINISHED)) {
                    return;
                }

                PayOrder payOrder = new PayOrder();
                payOrder.pid = pid;
                payOrder.pidType = pidType;
                payOrder.productId = bean.key("product_id").strValue();
                payOrder.productType = bean.key("pay_type").intValue(0);
                payOrder.payId = payInfo.getId();
                payOrder.payOrderId = payInfo.getOrderId();
                payOrder.payToken = payInfo.getToken();
                payOrder.payState = payInfo.getState().getCode();
                payOrder.serviceOrderId = bean.key("order_id").strValue();
                payOrder.servicePayState = payState.getCode();
                // These are the two delivery states that checkUnhandledOrders passes to its query.
                payOrder.deliveryState = is_goods == 1 ? DeliveryState.SERVICE.getCode() : DeliveryState.NONE.getCode();
                payOrder.apiRequestCount = 0;

                // The returned row id becomes the task's order id, which lets findTask locate the
                // task later.
                Long id = TitCacheDB.getInstance(app).insertPayOrder(payOrder);

                // The logged-in account may have changed while the request was pending; the row is
                // kept either way, but a task starts only if the same account is still logged in.
                if (TextUtils.equals(pid, TitLogin.pid) && pidType == TitLogin.logintype) {
                    BuyTask task = new BuyTask(app, payClient, pid, pidType, handler, id, payOrder.productId);
                    taskManager.startTask(task);
                }
            }
        }).asyncExecute();
    }


    /**
     * Returns null before any init, and for a context that was never passed to init or was already
     * destroyed.
     */
    private PayEnv getEnv(Context context) {
        if (payEnvMap != null) {
            return payEnvMap.get(context);
        }
        return null;
    }
}
