/*
 * Single-method interface whose implementer supplies an int through getlayouot.
 */
package com.talnefen.xmw_lib.listener;

public interface OnAdCallBackListener {
    /**
     * 接口回调，返回广告类型
     */
    int getlayouot();
}
