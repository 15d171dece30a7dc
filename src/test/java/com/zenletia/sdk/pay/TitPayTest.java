/*
 * Runs purchases end to end through TitPay and TitPay2 on the Robolectric main looper. The API
 * server records every request, and BillingClient's test hooks set the next purchase state and
 * keep the owned list. setUp resets singletons, billing and login, and registers a listener that
 * writes each outcome as text into heard. Tests call buy or login, pump the looper with await,
 * then check the stored pay orders, the server's order record and the Props or CheckOrder requests
 * sent. stopAfterPayment leaves a paid but undelivered order for the recovery tests.
 */
package com.zenletia.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonObject;
import com.talnefen.xmw_lib.login.TitLogin;
import com.talnefen.xmw_lib.pay.TitPay;
import com.talnefen.xmw_lib.pay.TitPaySdk;
import com.talnefen.xmw_lib.pay.listener.OnPayBackListener;
import com.zenletia.sdk.bean.PayOrder;
import com.zenletia.sdk.db.TitCacheDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.TestServer;

/**
 * Purchases through TitPay (the game's front) and TitPay2 against the API server and billing
 * stand-ins. Billing answers unpaid unless a test calls BillingClient.setNextPurchaseState.
 */
@RunWith(RobolectricTestRunner.class)
public class TitPayTest {
    /**
     * Every pay and delivery code used here, so that orders() lists all of the player's rows
     * whatever their state.
     */
    private static final Object[] ANY_PAY = {0, 1, 2, 3, 4};
    private static final Object[] ANY_DELIVERY = {0, 1, 2};

    private ApiServer server;
    private Activity activity;
    private List<Purchase> owned;
    /** What the game's OnPayBackListener heard. */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestServer.start();
        // The server is shared between tests. Clearing its log makes sent() count only this test's
        // requests.
        server.requests.clear();
        for (Class<?> c : new Class<?>[]{TitCacheDB.class, TitPay2.class, TitPay.class, TitLogin.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // 0 puts billing back to answering unpaid until a test sets a state.
        ReflectionHelpers.setStaticField(BillingClient.class, "nextPurchaseState", 0);
        // The hooks' list of unconsumed purchases. assertDelivered expects it to be empty once the
        // goods are consumed, and stopAfterPayment watches it fill.
        owned = ReflectionHelpers.getStaticField(BillingClient.class, "owned");
        owned.clear();
        // Every test starts logged out, so a first buy has to log in.
        TitLogin.getInstance().logout();

        activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitPay.getInstance().setPayListner(new OnPayBackListener() {
            @Override
            public void paySuccess(String payCode) {
                heard.add("success " + payCode);
            }

            @Override
            public void payCancel() {
                heard.add("cancel");
            }

            @Override
            public void payFail(int errorCode, String errorMsg) {
                heard.add("fail " + errorMsg);
            }
        });
        TitPay.getInstance().init(activity);
    }

    /** Runs the main looper, its clock included (BuyTask waits 1-2 s between steps), until done. */
    private static void await(BooleanSupplier done) {
        // A limit of 30 seconds of real time, kept apart from the looper's own clock.
        long end = System.nanoTime() + 30_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting");
            // Each round moves the looper clock 100 ms and runs what is due, then sleeps 5 ms of
            // real time so that work on other threads, such as server replies, can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void login() {
        // Clearing pid first makes the wait end on this login's result and not on one left from
        // earlier.
        TitLogin.pid = null;
        TitLogin.getInstance().login(activity, 0);
        await(() -> TitLogin.pid != null);
    }

    private List<Object[]> orders() {
        // Pid type 0. A null result means there are no rows and becomes an empty list.
        List<Object[]> rows = TitCacheDB.getInstance(activity).getPayOrders(TitLogin.pid, 0, ANY_PAY, ANY_DELIVERY);
        return rows == null ? new ArrayList<>() : rows; // null: none
    }

    private PayOrder onlyOrder() {
        List<Object[]> rows = orders();
        assertEquals(1, rows.size());
        // Column 0 of a row is its id, which is passed back to load the full order.
        return TitCacheDB.getInstance(activity).getPayOrder((Long) rows.get(0)[0]);
    }

    private List<String> sent(String func, String orderId) {
        List<String> found = new ArrayList<>();
        synchronized (server.requests) {
            for (Map<String, String> p : server.requests) {
                // A null orderId matches requests for any order.
                if (func.equals(p.get("func")) && (orderId == null || orderId.equals(p.get("order_id")))) {
                    found.add(p.get("order_id"));
                }
            }
        }
        return found;
    }

    private void assertDelivered(PayOrder order) {
        assertEquals(PayState.FINISHED.getCode(), order.payState);
        assertEquals(DeliveryState.LOCAL.getCode(), order.deliveryState);
        // The server keeps its orders under the service order id and marks the ones it delivered.
        JsonObject serverOrder = server.orders.get(order.serviceOrderId);
        assertTrue(serverOrder.has("delivered"));
        assertTrue(owned.isEmpty()); // consumed
    }

    @Test
    public void paidPurchaseLogsInFirstThenIsDelivered() {
        assertFalse(TitLogin.getInstance().isLogin());
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        // Not logged in yet: buy logs in first, and the pid check below shows it did.
        TitPay.getInstance().buy(activity, "gold_100");
        await(() -> !heard.isEmpty());

        assertEquals("[success gold_100]", heard.toString());
        assertNotNull(TitLogin.pid);
        PayOrder order = onlyOrder();
        assertEquals("gold_100", order.productId);
        assertEquals(ProductType.IN_BUY.getCode(), order.productType);
        assertDelivered(order);
        assertEquals(1, sent("Props", order.serviceOrderId).size());
        // After a buy, TitPaySdk's pay API is this TitPay instance.
        assertTrue(TitPaySdk.mPayApi == TitPay.getInstance());
    }

    @Test
    public void pendingPurchaseWaitsAndUnknownGoodsFail() {
        login();
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        TitPay.getInstance().buy(activity, "gold_500");
        // Waits until the order is stored and the server has recorded its pay state as pending.
        await(() -> !orders().isEmpty() && onlyOrder().servicePayState == PayState.PENDING.getCode());

        PayOrder order = onlyOrder();
        assertEquals(PayState.PENDING.getCode(), order.payState);
        assertEquals(DeliveryState.NONE.getCode(), order.deliveryState);
        // A pending order is never sent for delivery.
        assertTrue(sent("Props", null).isEmpty());

        TitPay.getInstance().buy(activity, "no_such_goods");
        await(() -> !heard.isEmpty());
        // An unknown product fails, and the message carries its id.
        assertEquals("[fail no such goods no_such_goods]", heard.toString());
    }

    /**
     * The app stops after the purchase is paid and stored, before the server is told or the
     * goods delivered: the billing result arrives after TitPay was torn down.
     */
    private void stopAfterPayment() {
        login();
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        TitPay.getInstance().buy(activity, "gold_100");
        // Runs one task at a time and stops as soon as billing owns a purchase, so none of the
        // steps after payment run before the teardown.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.nanoTime() + 10_000_000_000L;
        while (owned.isEmpty()) {
            if (System.nanoTime() > end) throw new AssertionError("no billing flow");
            if (main.isIdle()) sleep();
            else main.runOneTask();
        }
        // After teardown, idle runs the tasks left on the looper, including the late billing
        // result, which must neither notify the game nor deliver anything.
        TitPay.getInstance().onDestory();
        main.idle();
        assertTrue(heard.isEmpty());
        assertEquals(DeliveryState.NONE.getCode(), onlyOrder().deliveryState);
        assertTrue(sent("Props", null).isEmpty());
        // Logging out and re-initialising makes the caller's next login behave like a fresh app
        // start.
        TitLogin.getInstance().logout();
        TitPay.getInstance().init(activity);
    }

    @Test
    public void loggingInAgainDeliversAPaidOrder() {
        stopAfterPayment();
        login();
        await(() -> !heard.isEmpty());
        assertEquals("[success gold_100]", heard.toString());
        assertDelivered(onlyOrder());
    }

    @Test
    public void aPaidPurchaseMissingLocallyIsFoundOnTheServer() {
        stopAfterPayment();
        // the app's data is lost; the unconsumed purchase is still on the billing account
        TitCacheDB.getInstance(activity).close();
        // With the instance cleared and the file deleted, no local order remains. Only the owned
        // purchase can lead to delivery, through one CheckOrder request.
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
        activity.deleteDatabase("__com_zenletia_sdk_cache__.db");

        login();
        await(() -> !heard.isEmpty());
        assertEquals("[success gold_100]", heard.toString());
        assertEquals(1, sent("CheckOrder", null).size());
        assertDelivered(onlyOrder());
    }

    private long storedOrder(String serviceOrderId, int apiRequestCount) {
        PayOrder o = new PayOrder();
        o.pid = TitLogin.pid;
        o.productId = "gold_100";
        o.productType = ProductType.IN_BUY.getCode();
        // payId and payToken share one value.
        o.payId = o.payToken = "token-" + serviceOrderId;
        o.payOrderId = "GPA-" + serviceOrderId;
        o.serviceOrderId = serviceOrderId;
        // Paid and finished on both sides with delivery still pending, so a login picks the order
        // up for delivery.
        o.payState = o.servicePayState = PayState.FINISHED.getCode();
        o.deliveryState = DeliveryState.NONE.getCode();
        o.apiRequestCount = apiRequestCount;
        return TitCacheDB.getInstance(activity).insertPayOrder(o);
    }

    @Test
    public void requestLimitsStopEndlessDeliveryRetries() {
        login();
        // orders the server does not know: every delivery request is refused
        storedOrder("T-unknown-1", 0);
        storedOrder("T-unknown-2", 101);

        // Logging in again starts delivery of the stored orders.
        login();
        // Each of the two orders ends in one failure report.
        await(() -> heard.size() == 2);
        assertEquals("[fail Over max api request count., fail Over max api request count.]", heard.toString());
        // per task: checked before sending, counted on each reply
        assertEquals(11, sent("Props", "T-unknown-1").size());
        // per order: the stored count is already past the limit
        assertTrue(sent("Props", "T-unknown-2").isEmpty());
    }
}
