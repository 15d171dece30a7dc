/*
 * Holds one purchase's state, purchase token, product id, store order id and external union order
 * id, filled once through the package-private constructor and never changed, since the class has
 * no setters. getId and getToken both return the token, which is the value finishPay expects as
 * its payId.
 */
package com.zenletia.sdk.pay.google;

import androidx.annotation.NonNull;

import com.zenletia.sdk.pay.PayInfo;
import com.zenletia.sdk.pay.PayState;

/**
 * 用于描述一笔支付信息
 */
public class GooglePayInfo implements PayInfo {

    private PayState state;
    private String token;
    private String sku;
    private String orderId;
    private String unionOrderId;

    GooglePayInfo(PayState state, String token, String sku, String orderId, String unionOrderId) {
        this.state = state;
        this.token = token;
        this.sku = sku;
        this.orderId = orderId;
        this.unionOrderId = unionOrderId;
    }

    @Override
    public String getId() {
        return token;
    }

    @Override
    public PayState getState() {
        return state;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getProductId() {
        return sku;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public String getUnionOrderId() {
        return unionOrderId;
    }

    @NonNull
    @Override
    public String toString() {
        // Formats all five values for logging; any null value prints as "null".
        return String.format("{state=%s,token=%s,productId=%s,orderId=%s,unionOrderId=%s}",
                getState(),
                getToken(),
                getProductId(),
                getOrderId(),
                getUnionOrderId());
    }
}
