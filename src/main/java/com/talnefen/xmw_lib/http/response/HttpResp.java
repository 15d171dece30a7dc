/*
 * Outcome of one HTTP call: status, body text, any caught exception and its message, and response
 * headers.
 */
package com.talnefen.xmw_lib.http.response;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class HttpResp {
    public int httpStatus;
    public String result = "";
    public Exception exception;
    public String error;
    public Map<String, String> headers = new HashMap<>();

    /**
     * True only for status 200. A call that threw before getting a response leaves httpStatus at
     * its default of 0.
     */
    public Boolean isSucc() {
        return httpStatus == HttpURLConnection.HTTP_OK;
    }

}
