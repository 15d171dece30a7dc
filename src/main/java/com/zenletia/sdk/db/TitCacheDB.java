/*
 * Keeps a local SQLite cache for the SDK in one database file with three tables: cached API
 * responses keyed by a main key and an optional extra key, launch-screen show counters keyed by a
 * text id, and pay orders whose schema and queries go through a BeanTable built from PayOrder.
 * Callers reach it through the single instance from getInstance. The first getWritableDatabase or
 * getReadableDatabase call opens the file and runs onCreate or onUpgrade. The api_local and
 * launch_screen methods build SQL text with String.format, turn each value into a literal with
 * safeValue, and run it through execSql or querySql. Raw-SQL writes and most pay-order calls are
 * serialised on the helper's own monitor.
 */
package com.zenletia.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.zenletia.sdk.bean.LaunchScreen;
import com.zenletia.sdk.bean.PayOrder;
import com.talnefen.xmw_lib.bean.ApiLocal;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.List;

public class TitCacheDB extends SQLiteOpenHelper {

    /**
     * The file name under the app's databases directory; a different name would open a new, empty
     * file and run onCreate again.
     */
    private static final String DB_NAME = "__com_zenletia_sdk_cache__.db";
    /**
     * Raising this makes the platform call onUpgrade with the old number, and each step there must
     * create what its version added: version 2 added launch_screen and version 3 added the
     * pay-order table.
     */
    private static final int DB_VERSION = 3;
    /**
     * Set once under the class lock in getInstance and shared by every later caller; Context
     * arguments passed after that are ignored.
     */
    private static TitCacheDB instance;

    /**
     * The outer null test skips locking once the helper exists, and the inner test stops two
     * threads that both saw null from each building a helper.
     */
    public static TitCacheDB getInstance(Context context) {
        if (TitCacheDB.instance == null) {
            synchronized (TitCacheDB.class) {
                if (TitCacheDB.instance == null) {
                    TitCacheDB.instance = new TitCacheDB(context);
                }
            }
        }
        return TitCacheDB.instance;
    }
    // The helper's own monitor, which getWritableDatabase also holds while onCreate runs, so the
    // two are never taken in opposite orders.
    private final Object locked = this;
    /**
     * Maps PayOrder to its table; the pay-order methods below take column ids from getColumnIds
     * and pass them to its create, insert, select and update calls.
     */
    private BeanTable<PayOrder> payOrderTable = new BeanTable<>(PayOrder.class, null);

    private TitCacheDB(@Nullable Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Columns of the API cache; SQLite assigns id on insert, and a later save that carries that id
     * rewrites the row in place.
     */
    private static final String TN_API_LOCAL = "api_local";
    private static final String TC_API_LOCAL_ID = "id";
    private static final String TC_API_LOCAL_MAIN_KEY = "main_key";
    private static final String TC_API_LOCAL_EXT_KEY = "ext_key";
    private static final String TC_API_LOCAL_DATA = "data";
    private static final String TC_API_LOCAL_VERSION = "version";
    private static final String TC_API_LOCAL_TIME = "time";

    /**
     * Columns of the launch-screen counter table, keyed by the caller's text id rather than a
     * generated number.
     */
    private static final String TN_LAUNCH_SCREEN = "launch_screen";
    private static final String TC_LAUNCH_SCREEN_ID = "id";
    private static final String TC_LAUNCH_SCREEN_MAX_SHOW_COUNT = "max_show_count";
    private static final String TC_LAUNCH_SCREEN_SHOW_COUNT = "show_count";
    private static final String TC_LAUNCH_SCREEN_MOD_TIME = "mod_time";
    private static final String TC_LAUNCH_SCREEN_CRE_TIME = "cre_time";

    /**
     * Runs only when the file does not exist yet, so it must create every table of the current
     * version; onUpgrade is not called on a fresh install.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createApiLocalTable(db);
        this.createLaunchScreenTable(db);
        this.createPayOrderTable(db);
    }

    /**
     * Each step is guarded by the version that introduced its table, so one upgrade can run
     * several steps: from version 1 both tables below are made, and from version 2 only the
     * pay-order table is made.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2)
            this.createLaunchScreenTable(db);
        if (oldVersion < 3) {
            this.createPayOrderTable(db);
        }
    }

    /**
     * The counters have NOT NULL defaults of 0, but both timestamps lack a default, so every
     * insert must supply mod_time and cre_time, as insertLaunchScreen does.
     */
    private void createLaunchScreenTable(SQLiteDatabase db) {
        this.execSql(db, String.format(
                "CREATE TABLE '%s'(" +
                        "'%s' TEXT PRIMARY KEY," +
                        "'%s' INTEGER NOT NULL DEFAULT 0," +
                        "'%s' INTEGER NOT NULL DEFAULT 0," +
                        "'%s' BIGINT NOT NULL," +
                        "'%s' BIGINT NOT NULL)",
                TN_LAUNCH_SCREEN,
                TC_LAUNCH_SCREEN_ID,
                TC_LAUNCH_SCREEN_MAX_SHOW_COUNT,
                TC_LAUNCH_SCREEN_SHOW_COUNT,
                TC_LAUNCH_SCREEN_MOD_TIME,
                TC_LAUNCH_SCREEN_CRE_TIME
        ));
    }

    /**
     * Only main_key is required here; ext_key may be null, and the lookups match that case with
     * IS.
     */
    private void createApiLocalTable(SQLiteDatabase db) {
        this.execSql(db, String.format(
                "CREATE TABLE '%s'(" +
                        "'%s' INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "'%s' TEXT NOT NULL, " +// main_key
                        "'%s' TEXT, " +// ext_key
                        "'%s' TEXT, " +// data
                        "'%s' INTEGER NOT NULL DEFAULT 0, " +// version
                        "'%s' BIGINT NOT NULL DEFAULT 0)", // time
                TN_API_LOCAL,
                TC_API_LOCAL_ID,
                TC_API_LOCAL_MAIN_KEY,
                TC_API_LOCAL_EXT_KEY,
                TC_API_LOCAL_DATA,
                TC_API_LOCAL_VERSION,
                TC_API_LOCAL_TIME
        ));
    }

    /**
     * Takes the same monitor as the other pay-order calls; here it runs inside onCreate or
     * onUpgrade while the database is being opened.
     */
    private void createPayOrderTable(SQLiteDatabase db) {
        synchronized (locked) {
            payOrderTable.createTable(db, true);
        }
    }

    /**
     * Removes every row whose main_key and ext_key both match, not just the newest. ext_key is
     * compared with IS, so a null key matches rows without one.
     */
    public void clearApiLocal(String mainKey, String extKey) {
        // mainKey is compared with =, so a null mainKey renders as =NULL and deletes nothing.
        // Errors from execSQL are not caught and reach the caller.
        String sql = String.format(
                "DELETE FROM `%s` WHERE `%s`=%s AND `%s` IS %s",
                TN_API_LOCAL,
                TC_API_LOCAL_MAIN_KEY, safeValue(mainKey),
                TC_API_LOCAL_EXT_KEY, safeValue(extKey)
        );
        this.execSql(this.getWritableDatabase(), sql);
    }

    /**
     * A null id means the row is new; any other id updates that row. The insert does not write the
     * generated id back to apiLocal, so saving the same object again adds another row, and
     * loadApiLocal then returns whichever row has the highest time.
     */
    public void saveApiLocal(ApiLocal apiLocal) {
        if (apiLocal.id == null) {
            String sql = String.format(
                    "INSERT INTO `%s`(`%s`, `%s`, `%s`, `%s`, `%s`) VALUES(%s, %s, %s, %s, %s)",
                    TN_API_LOCAL,
                    TC_API_LOCAL_MAIN_KEY, TC_API_LOCAL_EXT_KEY, TC_API_LOCAL_DATA, TC_API_LOCAL_VERSION, TC_API_LOCAL_TIME,
                    this.safeValue(apiLocal.mainKey), this.safeValue(apiLocal.extKey), this.safeValue(apiLocal.data),
                    this.safeValue(apiLocal.version), this.safeValue(apiLocal.time)
            );
            this.execSql(this.getWritableDatabase(), sql);
        } else {
            // An id that matches no row makes this update change nothing; it does not fall back to
            // an insert.
            String sql = String.format(
                    "UPDATE `%s` SET `%s`=%s, `%s`=%s, `%s`=%s, `%s`=%s, `%s`=%s WHERE `%s`=%s",
                    TN_API_LOCAL,
                    TC_API_LOCAL_MAIN_KEY, this.safeValue(apiLocal.mainKey),
                    TC_API_LOCAL_EXT_KEY, this.safeValue(apiLocal.extKey),
                    TC_API_LOCAL_DATA, this.safeValue(apiLocal.data),
                    TC_API_LOCAL_TIME, this.safeValue(apiLocal.time),
                    TC_API_LOCAL_VERSION, this.safeValue(apiLocal.version),
                    TC_API_LOCAL_ID, safeValue(apiLocal.id)
            );
            this.execSql(this.getWritableDatabase(), sql);
        }
    }

    /**
     * Returns the row with the highest time for the key pair, or null when there is none. A null
     * ext key matches rows without one.
     */
    public ApiLocal loadApiLocal(String mainKey, String extKey) {
        // Sorting by time descending with LIMIT 1 picks the newest entry: rows with time 100 and
        // 250 for the same keys yield the 250 one.
        String sql = String.format(
                "SELECT `%s`, `%s`, `%s`, `%s`, `%s`, `%s` FROM `%s` WHERE `%s`=%s AND `%s` IS %s ORDER BY `%s` DESC LIMIT 1 OFFSET 0",
                TC_API_LOCAL_ID, TC_API_LOCAL_MAIN_KEY, TC_API_LOCAL_EXT_KEY, TC_API_LOCAL_DATA, TC_API_LOCAL_VERSION, TC_API_LOCAL_TIME,
                TN_API_LOCAL,
                TC_API_LOCAL_MAIN_KEY, safeValue(mainKey), TC_API_LOCAL_EXT_KEY, safeValue(extKey),
                TC_API_LOCAL_TIME
        );
        try (Cursor cursor = this.querySql(this.getReadableDatabase(), sql)) {
            if (cursor != null) {
                // querySql returns null for an empty result, so a non-null cursor has at least one
                // row and moveToFirst lands on it.
                cursor.moveToFirst();
                int idCol = cursor.getColumnIndex(TC_API_LOCAL_ID);
                int mainKeyCol = cursor.getColumnIndex(TC_API_LOCAL_MAIN_KEY);
                int extKeyCol = cursor.getColumnIndex(TC_API_LOCAL_EXT_KEY);
                int dataCol = cursor.getColumnIndex(TC_API_LOCAL_DATA);
                int versionCol = cursor.getColumnIndex(TC_API_LOCAL_VERSION);
                int timeCol = cursor.getColumnIndex(TC_API_LOCAL_TIME);

                ApiLocal apiLocal = new ApiLocal();
                apiLocal.id = cursor.getLong(idCol);
                apiLocal.mainKey = cursor.getString(mainKeyCol);
                apiLocal.extKey = cursor.getString(extKeyCol);
                apiLocal.data = cursor.getString(dataCol);
                apiLocal.version = cursor.getInt(versionCol);
                apiLocal.time = cursor.getLong(timeCol);

                cursor.close();
                return apiLocal;
            }
            return null;
        }
    }


    /**
     * Reads columns by name from SELECT *, so column order does not matter. It returns null both
     * when no row matches and when any exception is thrown, since the exception is only printed.
     */
    public LaunchScreen loadLaunchScreen(String id) {
        try {
            String sql = String.format(
                    "SELECT * FROM `%s` WHERE `%s`=%s LIMIT 1 OFFSET 0",
                    TN_LAUNCH_SCREEN,
                    TC_LAUNCH_SCREEN_ID, safeValue(id)
            );
            try (Cursor cursor = this.querySql(this.getReadableDatabase(), sql)) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    int idCol = cursor.getColumnIndex(TC_LAUNCH_SCREEN_ID);
                    int maxShowCountCol = cursor.getColumnIndex(TC_LAUNCH_SCREEN_MAX_SHOW_COUNT);
                    int showCountCol = cursor.getColumnIndex(TC_LAUNCH_SCREEN_SHOW_COUNT);
                    int modTimeCol = cursor.getColumnIndex(TC_LAUNCH_SCREEN_MOD_TIME);
                    int creTimeCol = cursor.getColumnIndex(TC_LAUNCH_SCREEN_CRE_TIME);

                    LaunchScreen launchScreen = new LaunchScreen();
                    launchScreen.id = cursor.getString(idCol);
                    launchScreen.maxShowCount = cursor.getInt(maxShowCountCol);
                    launchScreen.showCount = cursor.getInt(showCountCol);
                    launchScreen.modTime = cursor.getLong(modTimeCol);
                    launchScreen.creTime = cursor.getLong(creTimeCol);

                    cursor.close();
                    return launchScreen;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void insertLaunchScreen(LaunchScreen launchScreen) {
        try {
            // Stamps the caller's object so that the creation and modification times start equal,
            // and these same values are the ones written.
            launchScreen.creTime = launchScreen.modTime = System.currentTimeMillis();
            String sql = String.format(
                    "INSERT INTO `%s`(`%s`,`%s`,`%s`,`%s`,`%s`) VALUES(%s,%s,%s,%s,%s)",
                    TN_LAUNCH_SCREEN,
                    TC_LAUNCH_SCREEN_ID, TC_LAUNCH_SCREEN_MAX_SHOW_COUNT, TC_LAUNCH_SCREEN_SHOW_COUNT, TC_LAUNCH_SCREEN_MOD_TIME, TC_LAUNCH_SCREEN_CRE_TIME,
                    safeValue(launchScreen.id), safeValue(launchScreen.maxShowCount), safeValue(launchScreen.showCount), safeValue(launchScreen.modTime), safeValue(launchScreen.creTime)
            );
            // The id is the primary key, so inserting an id that already exists fails inside
            // execSQL; the catch below prints the error and the stored row stays as it was.
            this.execSql(this.getWritableDatabase(), sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the two counters and mod_time, so cre_time and the id stay as inserted. The int
     * and long fields go in unquoted because their text form is already a valid SQL number.
     */
    public void updateLaunchScreen(LaunchScreen launchScreen) {
        try {
            // Also updates the caller's object so that it matches the stored row.
            launchScreen.modTime = System.currentTimeMillis();
            String sql = String.format(
                    "UPDATE `%s` SET `%s`=%s, `%s`=%s, `%s`=%s WHERE `%s`=%s",
                    TN_LAUNCH_SCREEN,
                    TC_LAUNCH_SCREEN_MAX_SHOW_COUNT, launchScreen.maxShowCount,
                    TC_LAUNCH_SCREEN_SHOW_COUNT, launchScreen.showCount,
                    TC_LAUNCH_SCREEN_MOD_TIME, launchScreen.modTime,
                    TC_LAUNCH_SCREEN_ID, safeValue(launchScreen.id)
            );
            this.execSql(this.getWritableDatabase(), sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets both timestamps to now on the given object before inserting, then returns what the
     * BeanTable insert returns.
     */
    public long insertPayOrder(PayOrder payOrder) {
        synchronized (locked) {
            payOrder.creTime = payOrder.modTime = System.currentTimeMillis();
            return payOrderTable.insert(getWritableDatabase(), payOrder);
        }
    }

    /**
     * Matches on all four fields at once; the condition array alternates each column id with its
     * value, and the first array names the id and productId columns. Returns the first entry of
     * the result list, or null when the list is null or empty.
     */
    public Object[] getPayOrder(String pid, int pidType, String payToken, String payOrderId) {
        synchronized (locked) {
            List<Object[]> list = payOrderTable.selectWhere(getReadableDatabase(), new Object[]{
                            payOrderTable.getColumnIds().id, payOrderTable.getColumnIds().productId
                    },
                    new Object[]{
                            payOrderTable.getColumnIds().pid, pid,
                            payOrderTable.getColumnIds().pidType, pidType,
                            payOrderTable.getColumnIds().payToken, payToken,
                            payOrderTable.getColumnIds().payOrderId, payOrderId
                    });
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
            return null;
        }
    }

    /**
     * Uses the same column lists as the single-order lookup, but passes payStates and
     * deliveryStates to selectWhere as arrays and returns the whole result list.
     */
    public List<Object[]> getPayOrders(String pid, int pidType, Object[] payStates, Object[] deliveryStates) {
        synchronized (locked) {
            return payOrderTable.selectWhere(getReadableDatabase(), new Object[]{
                            payOrderTable.getColumnIds().id, payOrderTable.getColumnIds().productId
                    },
                    new Object[]{
                            payOrderTable.getColumnIds().pid, pid,
                            payOrderTable.getColumnIds().pidType, pidType,
                            payOrderTable.getColumnIds().payState, payStates,
                            payOrderTable.getColumnIds().deliveryState, deliveryStates
                    });
        }
    }

    /**
     * Sets one column on the order with that row id. The overload below matches by payToken and
     * payOrderId instead, so it updates every order that shares that pair, which may be none.
     */
    public void updatePayOrderPayState(long id, int payState) {
        synchronized (locked) {
            payOrderTable.update(getWritableDatabase(), id, payOrderTable.getColumnIds().payState, payState);
        }
    }

    public void updatePayOrderApiRequestCount(long id, int apiRequestCount) {
        synchronized (locked) {
            payOrderTable.update(getWritableDatabase(), id, payOrderTable.getColumnIds().apiRequestCount, apiRequestCount);
        }
    }

    public void updatePayOrderPayState(String payToken, String payOrderId, int payState) {
        synchronized (locked) {
            payOrderTable.updateWhere(getWritableDatabase(), new Object[]{
                            payOrderTable.getColumnIds().payState, payState
                    },
                    new Object[]{
                            payOrderTable.getColumnIds().payToken, payToken,
                            payOrderTable.getColumnIds().payOrderId, payOrderId
                    });
        }
    }

    public void updatePayOrderServicePayState(long id, int servicePayState) {
        synchronized (locked) {
            payOrderTable.update(getWritableDatabase(), id, payOrderTable.getColumnIds().servicePayState, servicePayState);
        }
    }

    public void updatePayOrderDeliveryState(long id, int deliveryState) {
        synchronized (locked) {
            payOrderTable.update(getWritableDatabase(), id, payOrderTable.getColumnIds().deliveryState, deliveryState);
        }
    }

    /**
     * Returns a full PayOrder rather than selected columns; a null or empty result gives null.
     */
    public PayOrder getPayOrder(long id) {
        List<PayOrder> list = payOrderTable.selectWhere(getReadableDatabase(), 1, 0,
                payOrderTable.getColumnIds().id, id);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Reads, increments and writes back: a missing id does nothing, and a stored showCount of 2
     * becomes 3 while updateLaunchScreen refreshes mod_time. maxShowCount is not checked here.
     */
    public void addLaunchScreenShowCount(String id) {
        LaunchScreen launchScreen = this.loadLaunchScreen(id);
        if (launchScreen != null) {
            launchScreen.showCount++;
            this.updateLaunchScreen(launchScreen);
        }
    }

    /**
     * Every raw-SQL write passes through here, so statements run one at a time on the helper's
     * monitor, and each is logged first.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        synchronized (locked) {
            Logger2.d("TitSdk.TitCacheDB: exeSql: " + sql);
            db.execSQL(sql);
        }
    }

    /**
     * Runs the insert and reads the new row id while holding the monitor, so no other locked write
     * can change LAST_INSERT_ROWID between the two steps.
     */
    private long insertSql(SQLiteDatabase db, String table, String sql) {
        synchronized (locked) {
            Logger2.d("TitSdk.TitCacheDB: insertSql: " + sql);
            db.execSQL(sql);
            // With FROM, the query yields one row per table row, and each holds the same id; the
            // insert just made ensures there is at least one row, and only the first is read.
            String query = String.format("SELECT LAST_INSERT_ROWID() FROM `%s`", table);
            Cursor cursor = db.rawQuery(query, null);
            cursor.moveToFirst();
            long insertId = cursor.getLong(0);
            cursor.close();
            Logger2.d("TitSdk.TitCacheDB: insertId: " + insertId);
            return insertId;
        }
    }

    /**
     * Closes an empty result and returns null instead, so callers need only a null check before
     * reading the first row. Queries run without taking the monitor.
     */
    private Cursor querySql(SQLiteDatabase db, String sql) {
        Logger2.d("TitSdk.TitCacheDB: querySql: " + sql);
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                return cursor;
            }
            cursor.close();
        }
        return null;
    }

    // Renders a value as an SQL literal; text is quoted with single quotes escaped.
    private String safeValue(Object object) {
        // NULL is returned unquoted so that the IS comparisons in the lookups can match rows with
        // no value.
        if (object == null) {
            return "NULL";
        }
        if (object instanceof CharSequence) {
            String string = object.toString();
            if (string.length() == 0) {
                return "''";
            }
            // Doubling each quote keeps the text inside the literal, so it's becomes 'it''s'.
            return String.format("'%s'", string.replace("'", "''"));
        }
        // Other objects, such as the int and long fields passed in, are written with toString, so
        // 42 becomes 42 unquoted.
        return object.toString();
    }
}
