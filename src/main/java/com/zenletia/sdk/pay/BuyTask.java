/*
 * Drives one purchase through a chain of asynchronous steps: create a server order, pay through
 * PayClient, store the result as a local PayOrder, sync the pay state to the server, finish the
 * pay with the client, ask the server to deliver, and then mark local delivery. Each step's
 * progress is written to TitCacheDB, so start() can resume a stored order by reading its pay and
 * delivery states and jumping to the matching step. Retries re-enter start() through the Handler
 * after a delay. Each response first calls invalidEnv(), which ends the task when it was cancelled
 * or the login changed. Listeners learn results through Callback, and request counters stop
 * endless retry loops.
 */
package com.zenletia.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zenletia.sdk.bean.JsonBean;
import com.zenletia.sdk.bean.PayOrder;
import com.zenletia.sdk.db.TitCacheDB;
import com.talnefen.xmw_lib.bean.ApiData;
import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.http.PostApi;
import com.talnefen.xmw_lib.http.RequestParameter;
import com.talnefen.xmw_lib.listener.ApiCallback;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.HashMap;
import java.util.LinkedList;

class BuyTask {

    /**
     * Every event has an empty default, so a listener overrides only the events it needs. A task
     * that fails or succeeds fires that event and then onTaskFinished.
     */
    abstract static class Callback {

        void onTaskFinished(BuyTask task) {
        }

        void onPayOrderCreated(BuyTask task, long payOrderId) {
        }

        void onBuySuccess(BuyTask task) {
        }

        void onBuyFailed(BuyTask task, Throwable throwable, String msg) {
        }

        void onBuyCanceled(BuyTask task) {
        }

        void onBuyDelay(BuyTask task) {
        }
    }

    /**
     * Use a max api request count to prevent dead loops.
     */
    private static final int MAX_ONCE_API_REQUEST_COUNT = 10;
    /**
     * The per-task count lives only in this object. The per-order count is stored with the order,
     * so it carries across tasks. Both are checked with '>' before sending and raised on each
     * response and each cancelled finishPay, so up to 11 requests run per task and 101 per order.
     */
    private static final int MAX_API_REQUEST_COUNT = 100;

    /**
     * Used only to post delayed steps: the 1000 ms retries and the 2000 ms wait before delivery.
     */
    private Handler handler;
    /**
     * Created on the first addCallback, so it may be null when events fire.
     */
    private LinkedList<Callback> callbacks;

    /**
     * Holds add and remove calls made while the callbacks are being iterated. Changing the
     * LinkedList during the for-each would throw ConcurrentModificationException.
     */
    private LinkedList<Runnable> runnables;
    private boolean callbacksLocked = false;

    /**
     * Guards start() against being entered twice. Each delayed retry clears it first, so that
     * start() does not return early.
     */
    private boolean running = false;
    /**
     * Read only by invalidEnv(), so a cancel takes effect at the next response or retry, not at
     * once.
     */
    private boolean canceled = false;

    private Context context;
    private PayClient payClient;

    private String pid;
    private int pidType;

    /**
     * Null for a new purchase until the paid order is inserted. When it is given, start() resumes
     * that stored order and ignores productId.
     */
    private Long payOrderId;
    private String productId;

    private String logTag;

    /**
     * Counts responses within this task only, while PayOrder.apiRequestCount carries the count for
     * the order across tasks.
     */
    private int apiRequestCount;

    BuyTask(
            Context context,
            PayClient payClient,
            String pid,
            int pidType,
            Handler handler,
            Long payOrderId,
            String productId
    ) {
        this.context = context;
        this.payClient = payClient;
        this.pid = pid;
        this.pidType = pidType;
        this.handler = handler;
        this.payOrderId = payOrderId; // Pay order id is higher than product id.
        this.productId = productId;

        // For example, productId "gem_10" gives the prefix "TitPay2.BuyTask [gem_10] : ".
        logTag = String.format("TitPay2.%s [%s] : ", getClass().getSimpleName(), productId);
    }

    String getProductId() {
        return productId;
    }

    void start() {
        // A second start() while a request is in flight is ignored.
        if (running) return;

        // Checked before running is set. A cancelled task or a changed login ends here with
        // finishTask.
        if (invalidEnv()) return;
        running = true;

        // A new purchase: with no stored order, an empty productId leaves nothing to buy.
        if (null == payOrderId) {
            if (TextUtils.isEmpty(productId)) {
                //错误隧道
                notifyBuyFailed(null, "Empty pay order id.");
                finishTask();
                return;
            }
            createOrder(productId);
            return;
        }

        // Resume path: the stored order decides which step to run next.
        PayOrder order = TitCacheDB.getInstance(context).getPayOrder(payOrderId);
        if (null == order) {
            //错误隧道
            notifyBuyFailed(null, "Can't found pay order.");
            finishTask();
            return;
        }

        PayState payState = PayState.parse(order.payState);
        if (null == payState) {
            //错误隧道
            notifyBuyFailed(null, "Invalid order data.");
            finishTask();
            return;
        }

        DeliveryState deliveryState = DeliveryState.parse(order.deliveryState);
        if (null == deliveryState) {
            //错误隧道
            notifyBuyFailed(null, "Invalid order data.");
            finishTask();
            return;
        }

        // Resume table. For NONE delivery, PENDING waits, PAYED syncs or finishes the pay, and
        // FINISHED asks the server to deliver. SERVICE delivery with a synced FINISHED pay
        // delivers locally. LOCAL only finishes.
        switch (deliveryState) {

            case NONE:
                switch (payState) {

                    case PENDING:
                        // No callback fires and finishTask is not called, so the task stays open.
                        // A later start() re-reads the order and can move on once its stored state
                        // changes.
                        running = false;
                        break;

                    case PAYED:
                        // For example, right after payOrder stores servicePayState NONE and
                        // payState PAYED, the codes differ, so a sync is sent. Once the sync
                        // stores PAYED as the server state, the next start() takes the finishPay
                        // branch.
                        if (order.servicePayState != order.payState) {
                            notifyServiceSync(order, payState, false);
                        } else {
                            finishPay(order, false);
                        }
                        break;

                    case FINISHED:
                        // Server pay state is not compared here. A stored FINISHED pay goes
                        // straight to delivery.
                        notifyServiceDelivery(order);
                        break;

                    default:
                        //错误隧道
                        notifyBuyFailed(null, "Invalid order data");
                        finishTask();
                        break;
                }
                break;

            case SERVICE:
                // Local delivery only runs when the server has the same pay state and the pay is
                // FINISHED. Any other combination is treated as corrupt data.
                if (order.servicePayState == order.payState && payState == PayState.FINISHED) {
                    localDelivery(order);
                    break;
                }
                //错误隧道
                notifyBuyFailed(null, "Invalid order data.");
                finishTask();
                break;

            case LOCAL:
                //正常隧道 ，，完成任务
                finishTask();
                break;

            default:
                //错误隧道
                notifyBuyFailed(null, "Unknown delivery state:" + deliveryState);
                finishTask();
                break;
        }
    }

    /**
     * 下单
     */
    private void createOrder(final String productId) {
        // Asks the server for an order. On success the response's order_id and goods_type feed
        // payOrder.
        Logger2.d(logTag + "createOrder...");

        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("func", "PlaceOrderNew");
        apiParams.put("goods_id", productId);
        apiParams.put("pid", pid);
        apiParams.put("plat_type", String.valueOf(pidType));

        HashMap<String, String> params = RequestParameter.getrequestInfo(context, apiParams);

        new PostApi<ApiData>(context)
                .setParams(params)
                .setUrl(BaseUrl.TIT_API_URL)
                .setCallback(new ApiCallback() {
                    @Override
                    public void onApiData(ApiData data) {
                        if (data.isSuccess()) Logger2.d(logTag + "createOrder: " + data.data);
                        else Logger2.e(logTag + "createOrder: " + data.raw);

                        // Checked after logging, so a response that arrives after a cancel or
                        // login change is still logged.
                        if (invalidEnv()) return;

                        if (data.isSuccess()) {
                            JsonBean jb = JsonBean.parse(data.data);
                            payOrder(productId, jb);
                        } else {
                            //错误隧道
                            notifyBuyFailed(null, data.msg);
                            finishTask();
                        }
                    }
                })
                .asyncExecute();
    }

    /**
     * 调用支付
     */
    private void payOrder(String productId, JsonBean jb) {
        Logger2.d(logTag + "payOrder...");

        // A missing goods_type falls back to -1. The null check covers any code ProductType.parse
        // does not map, and also an empty order id.
        final String orderId = jb.key("order_id").strValue();
        final ProductType productType = ProductType.parse(jb.key("goods_type").intValue(-1));

        if (null == productType || TextUtils.isEmpty(orderId)) {
            //错误隧道
            notifyBuyFailed(null, "Invalid order data");
            finishTask();
            return;
        }

        // The client is given the product id, while the server order id is kept in the stored
        // order as serviceOrderId.
        payClient.pay(context, productType, productId, new PayClient.Callback() {
            /**
             * 支付成功
             */
            @Override
            public void onPaySuccess(final PayInfo payInfo) {
                Logger2.d(logTag + "payOrder: success: " + payInfo);

                // The new order starts with server pay state and delivery state NONE and a zero
                // request count. A task that resumes it later therefore begins with a sync.
                final PayOrder order = new PayOrder();
                order.pid = pid;
                order.pidType = pidType;
                order.productId = productId;
                order.productType = productType.getCode();
                order.payId = payInfo.getId();
                order.payOrderId = payInfo.getOrderId();
                order.payToken = payInfo.getToken();
                order.payState = payInfo.getState().getCode();
                order.serviceOrderId = orderId;
                order.servicePayState = PayState.NONE.getCode();
                order.deliveryState = DeliveryState.NONE.getCode();
                order.apiRequestCount = 0;

                // Inserted before the environment check, so a completed payment is stored even if
                // the task was cancelled meanwhile. payOrderId lets a later task resume it.
                payOrderId = TitCacheDB.getInstance(context).insertPayOrder(order);
                order.id = payOrderId;

                // Listeners receive the new id before the environment check, so they can resume
                // the order even if this task stops here.
                notifyCreatePayOrder();

                if (invalidEnv()) return;

                // notifyDelay is true only on this fresh-purchase path, so listeners hear
                // onBuyDelay when the sync fails or the pay is not yet PAYED.
                notifyServiceSync(order, payInfo.getState(), true);
            }

            /**
             * 支付失败
             */
            @Override
            public void onPayFailed(Throwable throwable, String msg) {
                Logger2.d(logTag + "payOrder: failed: " + msg);

                // A failed pay stores no order, so there is nothing to resume.
                if (invalidEnv()) return;

                //错误隧道
                notifyBuyFailed(throwable, msg);
                finishTask();
            }

            /**
             * 用户取消支付
             */
            @Override
            public void onPayCanceled() {
                Logger2.d(logTag + "payOrder: canceled");


                if (invalidEnv()) return;

                //错误隧道
                notifyBuyCanceled();
                finishTask();
            }
        });
    }

    /**
     * 完成支付，更新支付状态
     */
    private void finishPay(final PayOrder payOrder, final boolean notifyDelay) {
        // Each cancelled finish counts as a request, so the request limits end the retries.
        if (overMaxApiRequestCount(payOrder)) return;

        Logger2.d(logTag + "finishPay...");

        // The client gets the platform pay id and the server order id.
        payClient.finishPay(payOrder.payId, payOrder.serviceOrderId, new PayClient.Callback() {
            /**
             * 更新成功，调用核销
             */
            @Override
            public void onPaySuccess(final PayInfo payInfo) {
                Logger2.d(logTag + "finishPay: success: " + payInfo);

                // The client's reported state is stored, for example FINISHED, so a resumed
                // start() would go to delivery. The in-memory payOrder keeps its old payState,
                // which notifyServiceDelivery does not read.
                TitCacheDB.getInstance(context)
                        .updatePayOrderPayState(payOrder.id, payInfo.getState().getCode());

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (invalidEnv()) return;

                        notifyServiceDelivery(payOrder);
                    }
                }, 2000);
            }

            /**
             * 更新失败
             */
            @Override
            public void onPayFailed(Throwable throwable, String msg) {
                Logger2.d(logTag + "finishPay: failed: " + msg);

                // Storing FAILED makes a later start() on this order fall to the default branch
                // for NONE delivery and report invalid order data.
                TitCacheDB.getInstance(context)
                        .updatePayOrderPayState(payOrder.id, PayState.FAILED.getCode());

                if (invalidEnv()) return;

                //错误隧道
                notifyBuyFailed(throwable, msg);
                finishTask();
            }

            @Override
            public void onPayCanceled() {
                Logger2.d(logTag + "finishPay: canceled");


                // Counted before the environment check, so even a cancelled finish moves both
                // counters toward their limits.
                addApiRequestCount(payOrder);

                if (invalidEnv()) return;

                // Only a fresh purchase reports the delay. Resumed tasks call this with false.
                if (notifyDelay) notifyBuyDelay();

                // The retry runs start(), which reloads the order from the database. With the pay
                // still PAYED and synced, it calls finishPay again, and overMaxApiRequestCount
                // ends the loop.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        running = false;
                        start();
                    }
                }, 1000);
            }
        });
    }

    /**
     * 核销
     */
    private void notifyServiceDelivery(final PayOrder payOrder) {
        // Asks the server to deliver the purchase, sending the stored product type, server order
        // id, product id and purchase token.
        if (overMaxApiRequestCount(payOrder)) return;

        Logger2.d(logTag + "notifyServiceDelivery...");
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("func", "Props");
        apiParams.put("is_ad", "0");
        apiParams.put("pay_type", String.valueOf(payOrder.productType));
        apiParams.put("pid", pid);
        apiParams.put("plat_type", String.valueOf(pidType));
        apiParams.put("order_id", payOrder.serviceOrderId);
        apiParams.put("product_id", payOrder.productId);
        apiParams.put("purchase_token", payOrder.payToken);

        HashMap<String, String> params = RequestParameter.getrequestInfo(context, apiParams);

        new PostApi<ApiData>(context)
                .setParams(params)
                .setUrl(BaseUrl.TIT_API_URL)
                .setCallback(new ApiCallback() {
                    @Override
                    public void onApiData(ApiData data) {
                        // Every response counts toward the limits, whether it succeeded or not.
                        addApiRequestCount(payOrder);

                        if (data.isSuccess()) {
                            //执行成功
                            Logger2.d(logTag + "notifyServiceDelivery: " + data.data);

                            // The in-memory order and the database are updated together, so
                            // localDelivery and any later resumed start() see SERVICE.
                            payOrder.deliveryState = DeliveryState.SERVICE.getCode();
                            TitCacheDB.getInstance(context)
                                    .updatePayOrderDeliveryState(payOrder.id, payOrder.deliveryState);

                            if (invalidEnv()) return;

                            localDelivery(payOrder);
                        } else {
                            Logger2.e(logTag + "notifyServiceDelivery: " + data.raw);

                            if (invalidEnv()) return;

                            // Delivery stays NONE in the database, so if the stored pay state is
                            // FINISHED, start() sends this request again until the counters pass
                            // their limits.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    running = false;
                                    start();
                                }
                            }, 1000);
                        }
                    }
                })
                .asyncExecute();
    }

    /**
     * 服务器端更新支付状态
     */
    private void notifyServiceSync(final PayOrder payOrder, final PayState payState, final boolean notifyDelay) {
        // Reports the pay state to the server with the same order fields as delivery. The server
        // state is stored only after an accepted response.
        if (overMaxApiRequestCount(payOrder)) return;

        Logger2.d(logTag + "notifyServiceSync...");
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("func", "Pay");
        apiParams.put("is_ad", "0");
        apiParams.put("pay_type", String.valueOf(payOrder.productType));
        apiParams.put("product_id", payOrder.productId);
        apiParams.put("purchase_token", payOrder.payToken);
        apiParams.put("pid", pid);
        apiParams.put("plat_type", String.valueOf(pidType));
        apiParams.put("order_id", payOrder.serviceOrderId);

        HashMap<String, String> params = RequestParameter.getrequestInfo(context, apiParams);
        new PostApi<ApiData>(context)
                .setUrl(BaseUrl.TIT_API_URL)
                .setParams(params)
                .setCallback(new ApiCallback() {
                    @Override
                    public void onApiData(ApiData data) {
                        addApiRequestCount(payOrder);

                        // A 417 status is handled like a successful response, and the pay state is
                        // recorded as synced.
                        if ((data.status != null && data.status == 417) || data.isSuccess()) {
                            Logger2.d(logTag + "notifyServiceSync: " + data.data);

                            // Matching the stored server state to payState makes a resumed start()
                            // take the finishPay branch instead of syncing again.
                            payOrder.servicePayState = payState.getCode();
                            TitCacheDB.getInstance(context)
                                    .updatePayOrderServicePayState(payOrder.id, payOrder.servicePayState);

                            if (invalidEnv()) return;

                            if (payState == PayState.PAYED) {
                                finishPay(payOrder, notifyDelay);
                            } else {
                                if (notifyDelay) notifyBuyDelay();
                                running = false;
                            }
                        } else {
                            Logger2.e(logTag + "notifyServiceSync: " + data.raw);

                            if (invalidEnv()) return;

                            if (notifyDelay) notifyBuyDelay();
                            // The server state stays unchanged, so for a stored PAYED order the
                            // retried start() sends the sync again.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    running = false;
                                    start();
                                }
                            }, 1000);
                        }
                    }
                })
                .asyncExecute();
    }

    /**
     * The order's count is written to the database, so it survives into later tasks for the same
     * order. The task count is kept only in memory.
     */
    private void addApiRequestCount(final PayOrder payOrder) {
        payOrder.apiRequestCount++;
        apiRequestCount++;
        TitCacheDB.getInstance(context)
                .updatePayOrderApiRequestCount(payOrder.id, payOrder.apiRequestCount);
    }

    /**
     * On true it has already reported failure and finished the task, so callers only return.
     */
    private boolean overMaxApiRequestCount(final PayOrder payOrder) {
        //错误隧道
        if (apiRequestCount > MAX_ONCE_API_REQUEST_COUNT
                || payOrder.apiRequestCount > MAX_API_REQUEST_COUNT) {
            notifyBuyFailed(null, "Over max api request count.");
            finishTask();
            return true;
        }
        return false;
    }

    private void localDelivery(PayOrder payOrder) {
        //可以执行本地核销服务
        Logger2.d(logTag + "localDelivery...");

        // Storing LOCAL means a later start() for this order only finishes the task.
        payOrder.deliveryState = DeliveryState.LOCAL.getCode();
        TitCacheDB.getInstance(context)
                .updatePayOrderDeliveryState(payOrder.id, payOrder.deliveryState);

        // Success is reported after the delivery state is written, so a listener that reads the
        // database sees LOCAL.
        notifyBuySuccess();
        finishTask();
    }

    boolean isRunning() {
        return running;
    }

    /**
     * Only sets a flag. Requests in flight still complete, and the task finishes at the next
     * invalidEnv() check.
     */
    void cancel() {
        canceled = true;
    }

    Long getPayOrderId() {
        return payOrderId;
    }

    /**
     * While events are being dispatched, the add is queued and applied once the iteration ends.
     * Adding the same listener twice means it is called twice.
     */
    void addCallback(final Callback callback) {
        if (callbacksLocked) {
            runWhenUnlocked(new Runnable() {
                public void run() {
                    addCallback(callback);
                }
            });
            return;
        }

        if (null == callbacks) callbacks = new LinkedList<>();
        callbacks.add(callback);
    }

    /**
     * Deferred like addCallback while events are dispatched, so a listener may remove itself from
     * inside its own event.
     */
    void removeCallback(final Callback callback) {
        if (callbacksLocked) {
            runWhenUnlocked(new Runnable() {
                @Override
                public void run() {
                    removeCallback(callback);
                }
            });
            return;
        }

        if (null != callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * Queued actions run in the order they were added, right after the current dispatch.
     */
    private void runWhenUnlocked(Runnable runnable) {
        if (null == runnables) runnables = new LinkedList<>();
        runnables.add(runnable);
    }

    private void foreachCallback(CallbackHandler handler) {
        callbacksLocked = true;

        if (null != callbacks)
            for (Callback callback : callbacks) handler.handleCallback(callback);

        // Unlocked before the queue is drained, so the queued add and remove calls apply directly
        // instead of queuing themselves again.
        callbacksLocked = false;

        if (null != runnables) while (runnables.size() > 0) runnables.removeFirst().run();
    }

    private void finishTask() {
        // Cleared before listeners run, so isRunning() reads false inside onTaskFinished.
        running = false;

        Logger2.d(logTag + "finishTask");
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                callback.onTaskFinished(BuyTask.this);
            }
        });
    }

    private void notifyBuyFailed(final Throwable throwable, final String msg) {
        Logger2.e(logTag + "buyFailed: " + msg);
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                callback.onBuyFailed(BuyTask.this, throwable, msg);
            }
        });
    }

    private void notifyBuyDelay() {
        Logger2.d(logTag + "buyDelay");
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                callback.onBuyDelay(BuyTask.this);
            }
        });
    }

    private void notifyBuySuccess() {
        Logger2.d(logTag + "buySuccess");
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                callback.onBuySuccess(BuyTask.this);
            }
        });
    }

    private void notifyBuyCanceled() {
        Logger2.d(logTag + "buyCanceled");
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                callback.onBuyCanceled(BuyTask.this);
            }
        });
    }

    private void notifyCreatePayOrder() {
        Logger2.d(logTag + "createPayOrder: " + payOrderId);
        foreachCallback(new CallbackHandler() {
            @Override
            public void handleCallback(Callback callback) {
                // Reads the id set in payOrder's onPaySuccess just before this event fires.
                callback.onPayOrderCreated(BuyTask.this,
                        getPayOrderId());
            }
        });
    }

    /**
     * True means the task has already been finished, so callers must stop. A cancel only finishes
     * the task, with no failure event. A login change reports "Login changed" first.
     */
    private boolean invalidEnv() {
        if (canceled) {
            finishTask();
            return true;
        }

        //用户是否切换
        if (TextUtils.equals(pid, TitLogin.pid)
                && pidType == TitLogin.logintype) return false;

        //错误隧道
        notifyBuyFailed(null, "Login changed");
        finishTask();
        return true;
    }

    /**
     * Lets each notify method pass its event to foreachCallback, which handles the locking and
     * deferred changes.
     */
    interface CallbackHandler {
        void handleCallback(Callback callback);
    }
}
