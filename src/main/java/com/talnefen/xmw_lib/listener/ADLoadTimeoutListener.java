/*
 * Callback with three ad-load outcomes: success, failure or timeout.
 */
package com.talnefen.xmw_lib.listener;

public interface ADLoadTimeoutListener {

    void loadSuccess();

    void loadFailed();

    void loadTimeout();
}
