/*
 * Holds POST settings through chained setters and sends them when ApiScheduler calls requestApi.
 * Each setter returns this for chaining.
 */
package com.talnefen.xmw_lib.http;

import android.content.Context;

import com.talnefen.xmw_lib.http.response.HttpResp;

import java.util.HashMap;

public class PostApi<T> extends ApiScheduler {
    private String url;
    private String body;
    private HashMap<String, String> params;
    private boolean encrypted;

    public PostApi(Context context) {
        super(context);
    }

    public PostApi setUrl(String url) {
        this.url = url;
        return this;
    }

    public PostApi setBody(String body) {
        this.body = body;
        return this;
    }

    public PostApi setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public PostApi setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    @Override
    protected HttpResp requestApi() {
        // Without a body, params must be set. Otherwise post2 fails on the null map and returns
        // that failure in the HttpResp.
        if (body == null) {
            return HttpSender.post2(url, params, encrypted);
        } else {
            return HttpSender.postJson2(url, body, encrypted);
        }
    }

    @Override
    protected String makeMainCacheKey() {
        return "POST " + url;
    }
}
