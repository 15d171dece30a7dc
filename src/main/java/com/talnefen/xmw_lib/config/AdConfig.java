package com.talnefen.xmw_lib.config;

/**
 * Ad state flags shared by the SDK.
 */
public class AdConfig {
    /**
     * True while one of the app's activities is in front.
     */
    public static boolean ActivityTate;
    /**
     * Whether Audience Network finished its initialisation successfully.
     */
    public static boolean isFbSuccess;
}
