/*
 * Entry points that log a request and pass it to a new HttpScheduler together with the caller's
 * Callback, then call asyncExecute on it. Each method picks the HttpScheduler constructor that
 * matches its arguments: a JSON body, a parameter map, or a plain GET with or without a decrypt
 * flag.
 */
package com.talnefen.xmw_lib.http;

import android.app.Dialog;
import android.content.Context;

import com.talnefen.xmw_lib.utils.Logger;

import java.util.HashMap;

public class HttpTask<T> {
    private Dialog dialog;

    private boolean isEncrypt = true;

    private boolean isDecrypt = false;

    public HttpTask(boolean isEncrypt, boolean isDecrypt) {
    }

    public HttpTask(Context context, boolean isEncrypt) {
        this(isEncrypt, false);

    }

    /**
     * This method and requestJson both log, so each JSON POST writes two log lines.
     */
    public void postJson(String url, String json, Callback callback) {
        Logger.d("url: " + url + ",json = " + json);
        requestJson(HttpSender.METHOD_POST, url, json, callback);
    }


    /**
     * Uses the three-argument HttpScheduler constructor, so no decrypt flag is passed.
     */
    public void getJson(String url, Callback callback) {
        request(HttpSender.METHOD_GET, url, callback);
    }

    /**
     * Passes isDecrypt through to HttpScheduler.
     */
    public void getJson(String url, Callback callback, boolean isDecrypt) {
        Logger.d("url----" + url);
        request(HttpSender.METHOD_GET, url, callback, isDecrypt);
    }

    public void postMap(String url, HashMap<String, String> map, Callback callback) {
        request(HttpSender.METHOD_POST, url, map, callback);
    }

    private void requestJson(String method, String url, String json, Callback callback) {
        Logger.d(url + "?" + json);
        new HttpScheduler(method, url,json, callback).asyncExecute();
    }

    private void request(String method, String url, Callback callback, boolean isDecrypt) {
        new HttpScheduler(method, url, callback, isDecrypt).asyncExecute();
    }

    private void request(String method, String url, Callback callback) {
        new HttpScheduler(method, url, callback).asyncExecute();
    }

    private void request(String method, String url, HashMap<String, String> map, Callback callback) {
        new HttpScheduler(method, url, map, callback).asyncExecute();
    }
}
