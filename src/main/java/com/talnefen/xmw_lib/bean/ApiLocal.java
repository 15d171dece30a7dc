/*
 * Holds one cached reply row: its two keys, data text, a version and a time.
 */
package com.talnefen.xmw_lib.bean;

/**
 * A cached API reply, one row per main key and ext key.
 */
public class ApiLocal {
    public Long id;
    public String mainKey;
    public String extKey;
    public String data;
    public int version;
    public long time;
}
