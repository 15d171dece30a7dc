package com.talnefen.xmw_lib.listener;

/**
 * success passes a payKey string, while fail carries no reason.
 */
public interface OnTitListener {
    void success(String payKey);
    void fail();
}
