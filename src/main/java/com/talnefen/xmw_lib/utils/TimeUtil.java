/*
 * Formats the device's current date in its default time zone.
 */
package com.talnefen.xmw_lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Today's date, e.g. "2024-05-31".
     */
    public static String getToday() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
