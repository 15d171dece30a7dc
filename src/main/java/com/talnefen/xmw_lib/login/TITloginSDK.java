/*
 * Plain public static fields with no locking; TitLogin writes uid and logintype on login and
 * clears both on logout.
 */
package com.talnefen.xmw_lib.login;

/**
 * Login state read by the SDK's requests. TitLogin keeps it in step and registers itself as the
 * login API.
 */
public class TITloginSDK {
    /**
     * The device's advertising id, sent as g_id by the fast login.
     */
    public static String gaid;
    public static String uid;
    public static int logintype;
    public static TitLogin mLoginApi;
}
