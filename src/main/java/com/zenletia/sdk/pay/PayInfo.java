package com.zenletia.sdk.pay;

/**
 * 支付信息。
 */
public interface PayInfo {
    /**
     * 用来校验支付结果的有效性。
     */
    String getToken();

    /**
     * 获取商品 id。
     */
    String getProductId();

    /**
     * 订单id，交易id。
     */
    String getOrderId();

    /**
     * 联合订单Id。
     */
    String getUnionOrderId();

    /**
     * 获取支付状态。
     */
    PayState getState();

    /**
     * 每个支付信息都有一个唯一的 id。
     */
    String getId();
}
