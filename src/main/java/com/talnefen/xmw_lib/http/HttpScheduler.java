/*
 * Runs one HTTP call as an asynchronous task and hands the response text to a Callback. The
 * constructor used decides the request shape: exactly "GET" uses HttpSender.get with the
 * encryption flag, and any other method string posts either the JSON body or the parameter map.
 * The callback is invoked without a null check, so every instance needs one.
 */
package com.talnefen.xmw_lib.http;

import com.talnefen.xmw_lib.utils.Logger;

import java.util.HashMap;

public class HttpScheduler extends AsyncTaskCompat<String, Integer, String> {

    private Callback callback;
    private HashMap<String, String> params;
    private String url;
    private String method;
    private boolean encry = false;
    private boolean isDecrypt = false;
    private String postBody;

    /**
     * encry stays false here, so a GET built with this constructor is unencrypted.
     */
    public HttpScheduler(String method, String url, Callback callback) {
        this.url = url;
        this.callback = callback;
        this.method = method;
    }

    public HttpScheduler(String method, String url, Callback callback, boolean encry) {
        this.url = url;
        this.callback = callback;
        this.method = method;
        this.encry = encry;
    }

    public HttpScheduler(String method, String url, String body, Callback callback) {
        this.url = url;
        this.postBody = body;
        this.callback = callback;
        this.method = method;
    }


    public HttpScheduler(String method, String url, HashMap<String, String> params, Callback callback) {
        this.url = url;
        this.method = method;
        this.params = params;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.d("result:  " + result);
        callback.callback(result);
    }

    @Override
    protected String doInBackground(String... params) {
        // Matching is case-sensitive, so "get" takes the POST branch; a body set through the body
        // constructor is posted in place of the params.
        if ("GET".equals(method)) {
            return HttpSender.get(url,encry);
        } else {
            if (postBody != null) {
                return HttpSender.postJson(url, postBody);
            } else {
                return HttpSender.post(url, this.params);
            }
        }
    }

}
