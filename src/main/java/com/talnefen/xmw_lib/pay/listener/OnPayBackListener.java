/*
 * Result callback for a purchase; TitPay maps buy success, cancel and failure events onto these
 * methods.
 */
package com.talnefen.xmw_lib.pay.listener;

/**
 * 支付结果回调
 */
public interface OnPayBackListener {

    void paySuccess(String payCode);

    void payCancel();

    void payFail(int errorCode, String errorMsg);
}
