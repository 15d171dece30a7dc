/*
 * Each address is HOST plus a fixed path, joined once during static initialisation. The fields are
 * public and not final, so assigning HOST later leaves the derived addresses unchanged; each must
 * then be reassigned on its own, as happens to WALL_ADS.
 */
package com.talnefen.xmw_lib.config;

/**
 * Addresses of the SDK's API server. All are built from one host, the Java system property
 * "xmw.api.host" (e.g. "http://127.0.0.1:18080"), read when this class initialises; the default
 * is this machine.
 */
public class BaseUrl {
    /**
     * Setting the property after this class has loaded has no effect.
     */
    public static String HOST = System.getProperty("xmw.api.host", "http://127.0.0.1:18080");

    public static String INITURL = HOST + "/init";
    /**
     * InitManager replaces it with the "wall_ads" address of the init reply.
     */
    public static String WALL_ADS = HOST + "/wall";
    public static String GET_IP_ADDRESS = HOST + "/ip";
    public static String SY_TIME = HOST + "/time";
    public static String TIT_LOGIN_URL = HOST + "/login";
    public static String TIT_API_URL = HOST + "/api";
    /**
     * Log uploads: urgent rows (JSON) and the batched rows of the error log.
     */
    public static String UPLOAD_URGENCY_LOG = HOST + "/log/urgency";
    public static String UPLOAD_LOG = HOST + "/log";
}
