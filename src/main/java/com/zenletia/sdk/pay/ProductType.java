/*
 * Maps the integer codes of product types to enum constants.
 */
package com.zenletia.sdk.pay;

/**
 * 商品类型。The code is the server's goods_type; parse returns null for an unknown code.
 */
public enum ProductType {

    SUBS(1),
    IN_BUY(2),
    NO_AD(3);

    private int code;

    ProductType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static ProductType parse(int code) {
        // Linear search over the constants; the codes are distinct, so at most one matches.
        for (ProductType e : values()) if (e.getCode() == code) return e;
        return null;
    }
}
