/*
 * Single no-argument callback, onComplete, that signals finished work.
 */
package com.talnefen.xmw_lib.listener;

public interface OnDelComplete {
    /**
     * 执行完毕
     */
    void onComplete();
}
