/*
 * Delivery progress codes stored in PayOrder.deliveryState. parse maps a stored code back and
 * returns null for unknown codes.
 */
package com.zenletia.sdk.pay;

public enum DeliveryState {

    NONE(0),
    SERVICE(1),
    LOCAL(2);

    private int code;

    DeliveryState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static DeliveryState parse(int code) {
        for (DeliveryState e : values()) if (e.getCode() == code) return e;
        return null;
    }
}
