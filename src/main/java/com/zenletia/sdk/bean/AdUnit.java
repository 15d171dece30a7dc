/*
 * Plain mutable record of an ad unit: ids, keys and a sort value.
 */
package com.zenletia.sdk.bean;

public class AdUnit {
    public String id;
    public String key;
    public String channelKey;
    public int sort;
}
