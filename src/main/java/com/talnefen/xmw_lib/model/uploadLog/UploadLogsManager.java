/*
 * Uploads two kinds of stored log rows from XMW_DB_Manager through HttpManager, and removes rows
 * from their table only after the server replies with status 200. Urgent rows go in one request as
 * a JSON array. Ordinary rows go in size-limited batches, and each accepted batch starts the next
 * call of upload. That loop stops at an empty query, a rejected reply or upload being switched
 * off. A row's text is its second column, row[1], and the list that was sent is the list handed to
 * deleteLogs.
 */
package com.talnefen.xmw_lib.model.uploadLog;

import android.content.Context;
import android.text.TextUtils;

import com.talnefen.xmw_lib.config.BaseUrl;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.db.XMW_DB_Manager;
import com.talnefen.xmw_lib.db.XmwDBHelp;
import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Sends the stored error-log rows to the server and deletes the rows it accepted (status 200).
 */
public class UploadLogsManager {
    private static UploadLogsManager instance;

    public static synchronized UploadLogsManager getInstance() {
        if (instance == null) {
            instance = new UploadLogsManager();
        }
        return instance;
    }

    /**
     * Sends every urgent row (JSON objects) at once, as a JSON array.
     */
    public void urgencyLogUpload(final Context context) {
        final XMW_DB_Manager db = XMW_DB_Manager.getInstance(context);
        // Integer.MAX_VALUE as the limit takes every urgent row in one query.
        final List<String[]> rows = db.queryLogs(XmwDBHelp.URGENCY_LOG_TABLE_NAME, Integer.MAX_VALUE);
        if (rows.isEmpty()) return;
        StringBuilder json = new StringBuilder("[");
        for (String[] row : rows) {
            // The comma goes in only after the opening bracket, so rows {a} and {b} give
            // [{a},{b}].
            if (json.length() > 1) json.append(',');
            json.append(row[1]);
        }
        json.append(']');
        HttpManager.getInstance().uploadLogRequest(context, json.toString(), BaseUrl.UPLOAD_URGENCY_LOG, new Callback() {
            @Override
            public void callback(String result) {
                if (accepted(result)) {
                    // Only the rows read before sending are passed to deleteLogs.
                    db.deleteLogs(XmwDBHelp.URGENCY_LOG_TABLE_NAME, rows);
                }
            }
        });
    }

    /**
     * When error-log upload is on, sends the error-log rows (one comma-separated record each) in
     * batches of the configured size, one per line under "logs", until none are left.
     */
    public void upload(final Context context) {
        // Upload is on only when the stored setting is exactly 1.
        if (InitInfoSharedPre.getUploadErrorLog(context) != 1) return;
        final XMW_DB_Manager db = XMW_DB_Manager.getInstance(context);
        // getErrorLogSize is the most rows sent in one request.
        final List<String[]> rows = db.queryLogs(XmwDBHelp.LOG_TABLE_NAME, InitInfoSharedPre.getErrorLogSize(context));
        if (rows.isEmpty()) return;
        StringBuilder logs = new StringBuilder();
        for (String[] row : rows) {
            // Rows are joined by newlines with none at the end: rows r1 and r2 give "r1\nr2".
            if (logs.length() > 0) logs.append('\n');
            logs.append(row[1]);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("logs", logs.toString());
        HttpManager.getInstance().uploadLogRequest(context, map, BaseUrl.UPLOAD_LOG, new Callback() {
            @Override
            public void callback(String result) {
                if (accepted(result)) {
                    db.deleteLogs(XmwDBHelp.LOG_TABLE_NAME, rows);
                    // Recursion through the callback sends the next batch. A failed or rejected
                    // reply ends the loop and leaves its rows stored for a later call.
                    upload(context);
                }
            }
        });
    }

    private static boolean accepted(String result) {
        // An empty reply, text that is not JSON or any status other than 200 all count as not
        // accepted, so the rows stay stored.
        if (TextUtils.isEmpty(result)) return false;
        try {
            return new JSONObject(result).optInt("status") == 200;
        } catch (Exception e) {
            return false;
        }
    }
}
