/*
 * Has the same shape as Logger but uses its own static flag, so turning on debug output in one
 * logger does not affect the other. The two loggers can be switched independently.
 */
package com.talnefen.xmw_lib.utils;

import android.util.Log;

/**
 * Logs under the tag "talnefen". isDebug is false until setIsDebug is called, so by default
 * only i() prints.
 */
public class Logger2 {

    private static final String TAG = "talnefen";
    private static boolean isDebug;

    public static void setIsDebug(boolean isDebug) {
        Logger2.isDebug = isDebug;
    }



    public static void i(String msg) {
        privateI(msg);
    }
    public static void d(String msg) {
        privateD(msg);
    }
    public  static void w(String msg) {
        privateW(msg);
    }
    public static void e(String msg) {
        privateE(msg);
    }
    private static void privateI(String msg) {
        Log.i(TAG, msg);
    }
    /**
     * Like Logger, this sends d() messages through Log.i, so they appear at info level in logcat,
     * not debug.
     */
    private static void privateD(String msg) {

        if (isDebug) {
            Log.i(TAG, msg);
        }

    }
    private static void privateW(String msg) {
        if (isDebug) {
            Log.w(TAG, msg);
        }
    }
    private static void privateE(String msg) {

        if (isDebug) {
            Log.e(TAG, msg);
        }

    }

    public static boolean getIsDebug(){
        return isDebug;
    }


}
