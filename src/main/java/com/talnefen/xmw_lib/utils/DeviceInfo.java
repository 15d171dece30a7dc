/*
 * Gathers device facts for logs and requests: an id derived from build fields, the build fields
 * themselves, the local and server-seen IP addresses, and two text forms of the device fields (a
 * JSON object and comma-separated columns). Everything reads android.os.Build except the IP
 * methods. getIP runs asynchronously through HttpManager, and its only effect is to update
 * InitInfoSharedPre.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.http.Callback;
import com.talnefen.xmw_lib.http.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class DeviceInfo {

    /**
     * A stable id made from the build's fields.
     */
    public static String getDeviceId() {
        // The fields are joined with no separators, so the id changes only when these fields
        // change, and two devices with the same build fields get the same id.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        // nameUUIDFromBytes builds an MD5-based, version 3 UUID, so the same text always maps to
        // the same id.
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The first IPv4 address of this device's network interfaces, loopback aside; "" if none.
     */
    public static String getIPAddress(Context context) {
        try {
            // Takes the first match in the order the system lists interfaces and their addresses;
            // IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any error, such as having no interface list, falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Asks the server for this device's address as it sees it and stores it for
     * InitInfoSharedPre.getIpAddress.
     */
    public static void getIP(final Context context) {
        HttpManager.getInstance().getIP(context, new Callback() {
            @Override
            public void callback(String result) {
                // An empty reply leaves the stored address as it was.
                if (TextUtils.isEmpty(result)) return;
                try {
                    // Expects {"data":{"ip":...}}; a reply without these keys throws
                    // JSONException, and then nothing is stored.
                    InitInfoSharedPre.setIpAddress(context, new JSONObject(result).getJSONObject("data").getString("ip"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The device as JSON object text, the base of a collected log row.
     */
    public static String getDeviceInfoObj(Context context) {
        try {
            JSONObject o = new JSONObject();
            o.put("device_id", getDeviceId());
            o.put("device_manufacturer", getDeviceManufacturer());
            o.put("device_model", getDeviceModel());
            o.put("android_version", getDeviceAndroidVersion());
            return o.toString();
        } catch (JSONException e) {
            // On a JSON error the log base becomes the empty object "{}".
            return "{}";
        }
    }

    /**
     * The device as the leading comma-separated columns of an ad-failure log row, ending in ",".
     */
    public static String getDeviceInfo(Context context) {
        // The trailing comma lets the caller append the next column directly.
        return column(getDeviceId()) + "," + column(getDeviceManufacturer()) + ","
                + column(getDeviceModel()) + "," + column(getDeviceAndroidVersion()) + ",";
    }

    private static String column(String s) {
        // Commas inside a value become ":#" so they cannot split the row, so "A,B" becomes "A:#B";
        // a null value becomes an empty column.
        return s == null ? "" : s.replace(",", ":#");
    }
}
