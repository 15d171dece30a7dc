/*
 * Plain mutable record of a payment order: product and payment identifiers, integer state codes, a
 * request counter and creation and modification times.
 */
package com.zenletia.sdk.bean;

public class PayOrder {

    public long id;

    public String pid;
    public int pidType;
    public String productId;
    public int productType;
    public String payToken;
    public String payOrderId;
    public String payId;
    public String serviceOrderId;
    public int apiRequestCount;

    public int payState;
    public int servicePayState;

    public int deliveryState;

    public long creTime;
    public long modTime;
}
