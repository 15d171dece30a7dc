/*
 * Fills a caller's parameter map in place with device, app and time fields, then signs the whole
 * map with an access_token.
 */
package com.talnefen.xmw_lib.http;

import android.content.Context;

import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.DeviceInfo;
import com.talnefen.xmw_lib.utils.Logger;
import com.talnefen.xmw_lib.utils.PackageInfoUtils;

import java.util.Arrays;
import java.util.HashMap;

public class RequestParameter {


    public static HashMap<String, String> getrequestInfo(Context context, HashMap<String, String> params) {
        params.put("device_id", DeviceInfo.getDeviceId());
        params.put("device", DeviceInfo.getDeviceManufacturer() + DeviceInfo.getDeviceModel());
        params.put("g_version", PackageInfoUtils.getVersionName(context));
        params.put("package", context.getPackageName());

        // Seconds since the epoch, truncated by integer division: 1234567890 ms becomes "1234567".
        params.put("time", "" + System.currentTimeMillis() / 1000);
        params.put("os", "android");
        params.put("os_ver", DeviceInfo.getDeviceAndroidVersion());
        params.put("ip", DeviceInfo.getIPAddress(context));
        params.put("sdk_ver", "1.1.16");
        // Must run after every other put, so the signature covers all fields. If the map already
        // holds an access_token from an earlier call, that old value is included in the new
        // signature.
        params.put("access_token", CommonUtils.getPMd5(getaccess_token(context, params)));
        return params;
    }

    /**
     * Keys are sorted in ascending String order and each is written as "key=>value&". For example,
     * {b: "2", a: "1"} gives "a=>1&b=>2&" followed by the app key. A null value appears as "null".
     */
    public static String getaccess_token(Context context, HashMap<String, String> params) {
        StringBuilder str = new StringBuilder();
        Object[] keys = params.keySet().toArray();
        Arrays.sort(keys);

        for (Object key : keys) {
            String value = params.get(key);
            str.append(key + "=>" + value + "&");
        }
        // Logged before the app key is appended so the key stays out of the log
        Logger.d("===============token===" + str.toString());
        str.append(CommonUtils.getKeyFromApp(context));

        return str.toString();
    }
}
