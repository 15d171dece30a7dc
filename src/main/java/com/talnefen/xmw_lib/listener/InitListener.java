/*
 * Two-method callback that signals whether initialization succeeded or failed.
 */
package com.talnefen.xmw_lib.listener;

public interface InitListener {
    void initSuccess();
    void initFail();
}
