/*
 * Asks HttpManager for the server time and calls exactly one of listener.success or listener.fail
 * for each reply.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;
import com.talnefen.xmw_lib.listener.OnTitListener;

import org.json.JSONObject;

/**
 * The server's time.
 */
public class TitTimeManager {

    /**
     * success gets the server's time in milliseconds as text; fail when there is no usable reply.
     */
    public static void getTime(Context context, final OnTitListener listener) {
        HttpManager.getInstance().getTime(context, new Callback() {
            @Override
            public void callback(String result) {
                // time stays null for an empty reply, a parse error, a missing data.time or any
                // status other than 200, and null then picks fail.
                String time = null;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject reply = new JSONObject(result);
                        if (reply.optInt("status") == 200) {
                            // Expects {"status":200,"data":{"time":...}}; the value is passed on
                            // as text and is not parsed.
                            time = reply.getJSONObject("data").getString("time");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (time == null) {
                    listener.fail();
                } else {
                    listener.success(time);
                }
            }
        });
    }
}
