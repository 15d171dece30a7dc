/*
 * Wraps the SharedPreferences file "sp_wads_info". Getters open the file on each call, while every
 * put goes to one static Editor created by getInstance. getInstance must therefore run before any
 * put or commitData, or they fail on a null editor. Puts are not saved until commitData, and
 * because the editor is shared, one commit saves every pending put from all callers.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefUtil {

    private static final String FILE_NAME = "sp_wads_info";
    /**
     * This single editor is shared by all callers for the lifetime of the process.
     */
    private static SharedPreferences.Editor editor;
    private static Object lock = new Object();


    /**
     * The context is used only to create the editor the first time. Later calls return the same
     * editor.
     */
    public static SharedPreferences.Editor getInstance(Context context) {
        if (editor == null) {
            synchronized (lock) {
                if (editor == null) {
                    editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
                }
            }
        }
        return editor;
    }

    public static void putStringData (Context context, String key, String value) {
        editor.putString(key, value);
    }

    public static String getStringData(Context context, String key, String defaultValue) {
        // Reads go to the file, so a value put but not yet committed is not seen here.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putBooleanData (Context context, String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public static boolean getBooleanData(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putIntData (Context context, String key, int value) {
        editor.putInt(key, value);
    }

    public static int getIntData(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putFloatData (String key, float value) {
        editor.putFloat(key, value);
    }

    public static float getFloatData(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static long getLongData(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLongData (Context context, String key, long value) {
        editor.putLong(key, value);
    }

    public static void commitData () {
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

}
