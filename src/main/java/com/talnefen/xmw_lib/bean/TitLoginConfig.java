/*
 * Holds the global login flag that TitLogin sets on success and clears on logout.
 */
package com.talnefen.xmw_lib.bean;

public class TitLoginConfig {
    public static boolean TitIsLogin = false;
}
