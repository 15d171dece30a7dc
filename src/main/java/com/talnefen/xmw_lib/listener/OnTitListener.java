package com.talnefen.xmw_lib.listener;

/**
 * success passes the server's time as text, while fail carries no reason.
 */
public interface OnTitListener {
    void success(String time);
    void fail();
}
