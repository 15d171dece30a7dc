/*
 * Stateless helpers for requests and app metadata: Base64 response decoding, URL query building,
 * MD5 hex digests and manifest meta-data lookups. Most of them catch their own errors and return a
 * fallback ("", null or the text built so far) instead of throwing; getPack and isCustomCacheTime
 * catch nothing.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class CommonUtils {

    /**
     * Decodes the protocol's response encoding, Base64 of UTF-8 text. Null and "" pass through;
     * text that is not Base64 gives "".
     */
    public static String str2str(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        try {
            // The decoded bytes are read as UTF-8, so malformed sequences become replacement
            // characters instead of throwing.
            return new String(Base64.decode(str, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * Query text of the map, values URL-encoded: {a="x y"} gives "a=x+y".
     */
    public static String map2str(HashMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        try {
            // Parameter order follows HashMap iteration, so it is not fixed; keys are appended
            // without encoding.
            for (Map.Entry<String, String> e : map.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
            }
        } catch (Exception e) {
            // If encoding fails, the text built up to that point is returned.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String getPMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned and %02x pads it to two digits: byte -1 gives
                // "ff" and 10 gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null str also ends up here, through the exception from getBytes, and gives "".
            return "";
        }
    }

    public static String getPack(Context context) {
        return context.getPackageName();
    }

    /**
     * The app's key for request signatures (manifest meta-data "wads.app.key").
     */
    public static String getKeyFromApp(Context context) {
        return getMetaValue(context, "wads.app.key");
    }

    /**
     * The SDK version sent to the server (manifest meta-data "wads.sdk.version").
     */
    public static String getWadsVersionFromApp(Context context) {
        return getMetaValue(context, "wads.sdk.version");
    }

    /**
     * A manifest meta-data value of the application as text, or null when absent.
     */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle and a missing key both give null; a number comes back as
            // its decimal text, so 3 gives "3".
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A custom ad cache time is 5..300 seconds (PreLoadADManager.CUSTOM_CACHE).
     */
    public static boolean isCustomCacheTime(int time) {
        // Both ends are inclusive: 5 and 300 pass, 4 and 301 do not.
        return time >= 5 && time <= 300;
    }
}
