/*
 * Maps each payment state to a local code and a server code, with lookups in both directions that
 * return null for unknown codes.
 */
package com.zenletia.sdk.pay;

/**
 * 支付状态。每个状态带有本地状态码和服务器的状态码。
 */
public enum PayState {
    NONE(0, 404),
    PENDING(1, 2),
    PAYED(2, 0),
    FINISHED(3, -1),
    FAILED(4, 1);

    private int code;
    private int serviceCode;

    PayState(int code, int serviceCode) {
        this.code = code;
        this.serviceCode = serviceCode;
    }

    public int getCode() {
        return code;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * 通过状态码获取状态。如果不存在，返回 null。
     */
    public static PayState parse(int code) {
        // Linear scan over the five constants that returns the first match; parse(2) returns PAYED
        // and parse(7) returns null.
        for (PayState state : PayState.values()) {
            if (state.getCode() == code) {
                return state;
            }
        }
        return null;
    }

    /**
     * 通过服务器支付状态码获取状态。如果不存在，返回 null。
     */
    public static PayState parseFromServiceCode(int serviceCode) {
        // Server code 404 maps to NONE rather than null, and parseFromServiceCode(2) gives
        // PENDING.
        for (PayState state : PayState.values()) {
            if (state.getServiceCode() == serviceCode) {
                return state;
            }
        }
        return null;
    }
}
