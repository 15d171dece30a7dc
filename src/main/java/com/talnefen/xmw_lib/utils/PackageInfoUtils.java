/*
 * Reads this app's version name, version code and label from the package manager, giving "" or 0
 * when the lookup fails.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class PackageInfoUtils {

    private static PackageInfo info(Context context) throws Exception {
        // Flags 0 asks for the basic package info only.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return info(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // A failed lookup gives 0.
            return info(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
