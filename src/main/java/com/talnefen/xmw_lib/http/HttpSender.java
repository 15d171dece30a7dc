/*
 * Sends blocking HTTP GET and POST requests over HttpURLConnection and returns an HttpResp instead
 * of throwing. get2, postJson2 and post2 each open a new connection, apply the shared timeouts,
 * write any body, and read the response body only on status 200. On any other status they copy the
 * response's "error" header into resp.headers under the same key. Any exception is caught into
 * resp.error and resp.exception. The String overloads just unwrap result, and the boolean flag
 * sends a non-empty body through CommonUtils.str2str.
 */
package com.talnefen.xmw_lib.http;

import android.text.TextUtils;

import com.talnefen.xmw_lib.http.response.HttpResp;
import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpSender {
    private static final String TAG = "HttpSender";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    public static boolean isDebug = false;

    /**
     * Values are milliseconds: 10 * 1000 = 10 000 ms, so connect and read each wait up to 10
     * seconds.
     */
    private static final int connect = 10 * 1000;
    private static final int timeout = 10 * 1000;
    private static final int chattimeout = 60 * 1000;

    /**
     * result stays at HttpResp's default "" unless status is 200, and becomes null if reading the
     * body fails inside streamToString.
     */
    public static HttpResp get2(String url) {
        HttpResp resp = new HttpResp();
        try {
            URL u = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) u.openConnection();
            httpUrlConnection.setConnectTimeout(connect);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setUseCaches(true);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.setRequestProperty("Content-Type",
                    "application/json");
            httpUrlConnection.connect();
            // getResponseCode blocks until the status line arrives or the read timeout expires,
            // which then lands in the catch below.
            resp.httpStatus = httpUrlConnection.getResponseCode();

            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream in = httpUrlConnection.getInputStream();
                resp.result = streamToString(in);
            } else {
                // When the server sends no "error" header, getHeaderField returns null and that
                // null is stored, since HashMap accepts null values.
                String header = httpUrlConnection.getHeaderField("error");
                resp.headers.put("error", header);
            }
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            // Nothing is rethrown, so callers must check httpStatus, error or exception to tell a
            // failure from an empty body.
            resp.error = e.getMessage();
            resp.exception = e;
        }
        return resp;
    }

    /**
     * Returns "" for a non-200 status or an exception, and null if the body could not be read.
     */
    public static String get(String url) {
        return get2(url).result;
    }

    /**
     * On the encrypted path, the result goes through CommonUtils.str2str whatever it holds,
     * including the "" left by a failed request.
     */
    public static HttpResp get2(String url, boolean encrypted) {
        HttpResp resp = get2(url);
        if (encrypted) {
            resp.result = CommonUtils.str2str(resp.result);
        }
        return resp;
    }

    public static String get(String url, boolean encrypted) {
        String resp = get(url);
        if (encrypted) {
            resp = CommonUtils.str2str(resp);
        }
        return resp;
    }

    /**
     * json must be non-null: a null json throws NullPointerException at getBytes, and the catch
     * turns it into resp.error.
     */
    public static HttpResp postJson2(String url, String json, boolean encrypted) {
        HttpResp resp = new HttpResp();
        try {
            byte[] bodyBytes = json.getBytes();
            URL u = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) u.openConnection();
            httpUrlConnection.setConnectTimeout(connect);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod(METHOD_POST);
            httpUrlConnection.setInstanceFollowRedirects(true);
            httpUrlConnection.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            // The body can only be written after the connection is open, through getOutputStream.
            httpUrlConnection.connect();
            DataOutputStream dos = new DataOutputStream(
                    httpUrlConnection.getOutputStream());
            dos.write(bodyBytes);
            dos.flush();
            dos.close();
            // Reading the status after the output stream is closed sends the request and waits for
            // the reply.
            resp.httpStatus = httpUrlConnection.getResponseCode();
            Logger.d("httpResp.httpStatus---" + resp.httpStatus);
            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream in = httpUrlConnection.getInputStream();
                resp.result = streamToString(in);
                // The empty check means a 200 response with no body keeps "" rather than passing
                // an empty string to str2str.
                if (encrypted && !TextUtils.isEmpty(resp.result)) {
                    resp.result = CommonUtils.str2str(resp.result);
                }
            } else {
                String header = httpUrlConnection.getHeaderField("error");
                resp.headers.put("error", header);
            }
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            resp.error = e.getMessage();
            resp.exception = e;
        }
        // Logged on every outcome, so a failed call logs "" or null.
        Logger.d(resp.result);
        return resp;
    }

    public static String postJson(String url, String json, boolean encrypted) {
        return postJson2(url, json, encrypted).result;
    }

    public static String postJson(String url, String json) {
        return postJson2(url, json, false).result;
    }

    /**
     * Sends params as a form body, e.g. {a: "x y"} becomes "a=x+y", because URLEncoder encodes a
     * space as "+". Keys are not encoded, and pair order follows HashMap iteration. A null map or
     * a null value throws NullPointerException, which is caught into resp.
     */
    public static HttpResp post2(String url, HashMap<String, String> params,
                                 boolean encrypted) {
        HttpResp resp = new HttpResp();
        try {
            StringBuilder builder = new StringBuilder();
            // i counts the pairs already written, so "&" goes between pairs and never before the
            // first.
            int i = 0;
            for (String key : params.keySet()) {
                if (i > 0) builder.append("&");
                builder.append(String.format("%s=%s", key, URLEncoder.encode(params.get(key), "utf-8")));
                i++;
            }
            String token = builder.toString();
            Logger.d("params: " + token);
            byte[] bodyBytes = token.getBytes();
            URL u = new URL(url);
            HttpURLConnection httpUrlConnection = (HttpURLConnection) u.openConnection();
            httpUrlConnection.setConnectTimeout(connect);
            httpUrlConnection.setReadTimeout(timeout);
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod(METHOD_POST);
            httpUrlConnection.setInstanceFollowRedirects(true);
            // No Content-Type is set here, unlike postJson2.
            httpUrlConnection.connect();
            DataOutputStream dos = new DataOutputStream(
                    httpUrlConnection.getOutputStream());
            dos.write(bodyBytes);
            dos.flush();
            dos.close();
            resp.httpStatus = httpUrlConnection.getResponseCode();
            if (resp.httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream in = httpUrlConnection.getInputStream();
                resp.result = streamToString(in);
                if (encrypted && !TextUtils.isEmpty(resp.result)) {
                    resp.result = CommonUtils.str2str(resp.result);
                }
            } else {
                String header = httpUrlConnection.getHeaderField("error");
                resp.headers.put("error", header);
            }
            httpUrlConnection.disconnect();
        } catch (Exception e) {
            // Unlike the other request methods, this one also prints the stack trace before
            // storing it.
            e.printStackTrace();
            resp.error = e.getMessage();
            resp.exception = e;
        }
        Logger.d(resp.result);
        return resp;
    }


    public static String post(String url, HashMap<String, String> params,
                              boolean encrypted) {
        return post2(url, params, encrypted).result;
    }

    public static String post(String url, HashMap<String, String> params) {
        return post2(url, params, false).result;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes the bytes with the
     * platform's default charset. It returns null if any read or close throws.
     */
    private static String streamToString(InputStream in) {
        String result = null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            out.close();
            in.close();
            byte[] data = out.toByteArray();
            result = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
