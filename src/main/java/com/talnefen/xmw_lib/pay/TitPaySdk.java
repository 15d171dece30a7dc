/*
 * Static slot for the TitPay instance; it stays null until TitPay.init assigns it.
 */
package com.talnefen.xmw_lib.pay;

/**
 * The SDK's pay API, set by TitPay.init; BaseData tears it down on destroy.
 */
public class TitPaySdk {
    public static TitPay mPayApi;
}
