/*
 * Exercises TitCacheDB on Robolectric SQLite. Pay orders are inserted, filtered by player, pid
 * type and sets of pay and delivery states, looked up and updated. API replies are cached under a
 * main key and an ext key. BeanTable maps a plain class to a table. setUp clears the static
 * instance so that getInstance builds a new database for each test. order fills the fields the
 * queries filter on and returns the row id from insertPayOrder.
 */
package com.zenletia.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.talnefen.xmw_lib.bean.ApiLocal;
import com.zenletia.sdk.bean.PayOrder;
import com.zenletia.sdk.pay.DeliveryState;
import com.zenletia.sdk.pay.PayState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitCacheDBTest {
    private TitCacheDB db;

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a new one bound to this test's
        // Application.
        ReflectionHelpers.setStaticField(TitCacheDB.class, "instance", null);
        db = TitCacheDB.getInstance(RuntimeEnvironment.getApplication());
    }

    private long order(String pid, String productId, PayState pay, DeliveryState delivery) {
        PayOrder o = new PayOrder();
        o.pid = pid;
        // pidType 1 is the value that the getPayOrders and getPayOrder lookups below filter on.
        o.pidType = 1;
        o.productId = productId;
        o.payToken = "token-" + productId;
        o.payOrderId = "order-" + productId;
        o.payState = pay.getCode();
        o.deliveryState = delivery.getCode();
        return db.insertPayOrder(o);
    }

    @Test
    public void payOrdersAreStoredSelectedAndUpdated() {
        long a = order("p1", "gold_100", PayState.PAYED, DeliveryState.NONE);
        long b = order("p1", "gold_500", PayState.PENDING, DeliveryState.NONE);
        order("p1", "gold_900", PayState.FINISHED, DeliveryState.LOCAL);
        order("p2", "gold_100", PayState.PAYED, DeliveryState.NONE);
        // Row ids grow in insertion order, so b comes after a.
        assertTrue(a > 0 && b > a);

        // For p1 with pay state PAYED or PENDING and delivery NONE or SERVICE, only a and b match:
        // gold_900 is FINISHED/LOCAL and the fourth order belongs to p2. Column 0 holds the id and
        // column 1 the product id, in insertion order.
        List<Object[]> open = db.getPayOrders("p1", 1,
                new Object[]{PayState.PAYED.getCode(), PayState.PENDING.getCode()},
                new Object[]{DeliveryState.NONE.getCode(), DeliveryState.SERVICE.getCode()});
        assertEquals(2, open.size());
        assertEquals(a, ((Number) open.get(0)[0]).longValue());
        assertEquals("gold_500", open.get(1)[1]);

        Object[] found = db.getPayOrder("p1", 1, "token-gold_500", "order-gold_500");
        assertEquals(b, ((Number) found[0]).longValue());
        // The same token and order id under pid type 2 give null, not an exception.
        assertNull(db.getPayOrder("p1", 2, "token-gold_500", "order-gold_500"));

        // Pay state is updated by token and order id, while delivery state and request count are
        // updated by row id.
        db.updatePayOrderPayState("token-gold_500", "order-gold_500", PayState.PAYED.getCode());
        db.updatePayOrderDeliveryState(a, DeliveryState.LOCAL.getCode());
        db.updatePayOrderApiRequestCount(a, 3);
        PayOrder stored = db.getPayOrder(a);
        assertEquals(DeliveryState.LOCAL.getCode(), stored.deliveryState);
        assertEquals(3, stored.apiRequestCount);
        assertEquals("gold_100", stored.productId);
        assertEquals(PayState.PAYED.getCode(), db.getPayOrder(b).payState);
        // An id that is not stored gives null.
        assertNull(db.getPayOrder(999L));
    }

    @Test
    public void apiRepliesAreCachedOncePerKey() {
        ApiLocal local = new ApiLocal();
        local.mainKey = "POST http://x/api";
        local.extKey = "a|";
        local.data = "{\"status\":200}";
        local.version = 2;
        local.time = 5;
        // Clearing before each save leaves one reply for the key pair, so the load below sees the
        // second data with version 2.
        db.clearApiLocal(local.mainKey, local.extKey);
        db.saveApiLocal(local);
        local.data = "{\"status\":200,\"msg\":\"new\"}";
        db.clearApiLocal(local.mainKey, local.extKey);
        db.saveApiLocal(local);

        ApiLocal read = db.loadApiLocal("POST http://x/api", "a|");
        assertEquals("{\"status\":200,\"msg\":\"new\"}", read.data);
        assertEquals(2, read.version);
        // A null ext key does not match the reply stored under "a|".
        assertNull(db.loadApiLocal("POST http://x/api", null));

        // a reply cached without an ext key is found again
        local.extKey = null;
        // Saved without clearing first, because no reply is stored yet under the null ext key.
        db.saveApiLocal(local);
        assertEquals(local.data, db.loadApiLocal("POST http://x/api", null).data);
    }

    /** A bean with a constant: the constant is no column. */
    public static class Note {
        public static final int VERSION = 2;
        public long id;
        public String text;
    }

    @Test
    public void beanTablesSkipStaticFieldsAndPageWithoutALimit() {
        // create(null) opens an in-memory database, kept apart from TitCacheDB's file.
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        BeanTable<Note> notes = new BeanTable<>(Note.class, null);
        notes.createTable(sqlite, true);
        for (String text : new String[]{"a", "b", "c"}) {
            Note note = new Note();
            note.text = text;
            notes.insert(sqlite, note);
        }
        // With 0 and 1 as the two numbers, three rows come back as b and c: one row is skipped and
        // there is no cap on the rest.
        List<Note> rest = notes.selectWhere(sqlite, 0, 1);
        assertEquals(2, rest.size());
        assertEquals("b", rest.get(0).text);
    }
}
