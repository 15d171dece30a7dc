/*
 * Sends a GET to the set URL through HttpSender.get2 with the encrypted flag, using "GET " plus
 * the URL as the main cache key.
 */
package com.talnefen.xmw_lib.http;

import android.content.Context;

import com.talnefen.xmw_lib.http.response.HttpResp;

public class GetApi extends ApiScheduler {

    public GetApi(Context context) {
        super(context);
    }

    private String url;
    private boolean encrypted;
    public GetApi setUrl(String url) {
        this.url = url;
        return this;
    }
    public GetApi setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    @Override
    protected HttpResp requestApi() {
        return HttpSender.get2(url,encrypted);
    }

    @Override
    protected String makeMainCacheKey() {
        // A null URL still gives the non-empty key "GET null".
        return "GET " + url;
    }
}
