/*
 * Turns on debug output for Logger and Logger2 when the installed app is debuggable; otherwise
 * their settings stay as they were.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class DebUtil {

    /**
     * A debuggable build turns on the SDK's logs.
     */
    public static void init(Context context) {
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Logger.setIsDebug(true);
            Logger2.setIsDebug(true);
        }
    }
}
