/*
 * Process-wide mutable state: any code can read or overwrite the login type at any time.
 */
package com.talnefen.xmw_lib.login.model;

public class LoginParameter {
    /**
     * plat_type of the login a deferred buy starts: 1 account login, any other value fast login.
     */
    public static int mLoginType = 0;
}
