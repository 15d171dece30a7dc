/*
 * Per-screen display counter; a positive maxShowCount caps showCount, as checked by the splash
 * activity.
 */
package com.zenletia.sdk.bean;

public class LaunchScreen {

    public String id;
    public int showCount;
    public int maxShowCount;

    public long creTime;
    public long modTime;
}
