/*
 * Wraps one XmwDBHelp in a lazily made singleton whose methods are all synchronized, so log
 * inserts, reads and deletes and the wall-ads rewrite never overlap within the process. Log rows
 * come back oldest first from queryLogs, and deleteLogs removes exactly the ids it is given, so
 * rows inserted between the two calls survive.
 */
package com.talnefen.xmw_lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talnefen.xmw_lib.bean.WallAdsInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes xmw_info.db (XmwDBHelp): the error-log tables and the wall-ads table.
 */
public class XMW_DB_Manager {
    private static XMW_DB_Manager instance;
    private final XmwDBHelp help;

    private XMW_DB_Manager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the Context the
        // first caller passed.
        help = new XmwDBHelp(context.getApplicationContext());
    }

    public static synchronized XMW_DB_Manager getInstance(Context context) {
        if (instance == null) {
            instance = new XMW_DB_Manager(context);
        }
        return instance;
    }

    public synchronized void insertLog(Context context, String content, String tableName, String columnName) {
        ContentValues values = new ContentValues();
        values.put(columnName, content);
        help.getWritableDatabase().insert(tableName, null, values);
    }

    /**
     * The oldest rows of a log table, at most limit, each as {log_id, log_content}.
     */
    public synchronized List<String[]> queryLogs(String tableName, int limit) {
        List<String[]> rows = new ArrayList<>();
        // Sorted by XmwDBHelp.LOG_ID ascending with a SQL LIMIT, e.g. ids 4 to 20 and limit 10
        // return ids 4 to 13; limit 0 returns none.
        Cursor c = help.getReadableDatabase().query(tableName,
                new String[]{XmwDBHelp.LOG_ID, XmwDBHelp.LOG_CONTENT},
                null, null, null, null, XmwDBHelp.LOG_ID, String.valueOf(limit));
        try {
            while (c.moveToNext()) {
                rows.add(new String[]{c.getString(0), c.getString(1)});
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading a row throws.
            c.close();
        }
        return rows;
    }

    public synchronized void deleteLogs(String tableName, List<String[]> rows) {
        SQLiteDatabase db = help.getWritableDatabase();
        for (String[] row : rows) {
            // One delete per row by its id in row[0], outside any transaction, so a failure midway
            // keeps the deletes already done.
            db.delete(tableName, XmwDBHelp.LOG_ID + " = ?", new String[]{row[0]});
        }
    }

    /**
     * Replaces the stored wall-ads campaigns with these.
     */
    public synchronized void replaceWallAds(List<WallAdsInfo> list) {
        SQLiteDatabase db = help.getWritableDatabase();
        // The delete and all inserts commit together; an exception before setTransactionSuccessful
        // rolls everything back and the old campaigns stay.
        db.beginTransaction();
        try {
            db.delete(XmwDBHelp.TABLE_NAME, null, null);
            // A null list throws here, inside the transaction, so the delete is undone.
            for (WallAdsInfo info : list) {
                ContentValues values = new ContentValues();
                values.put(XmwDBHelp.XMW_ID, info.getIds());
                values.put(XmwDBHelp.XMW_TITLE, info.getTitle());
                values.put(XmwDBHelp.XMW_DES, info.getAppdesc());
                values.put(XmwDBHelp.XMW_ICON_URL, info.getIcon_url());
                values.put(XmwDBHelp.XMW_TRACKURL, info.getTrackurl());
                values.put(XmwDBHelp.XMW_IMAGS, info.getImgs() == null ? null : new JSONArray(info.getImgs()).toString());
                db.insert(XmwDBHelp.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
