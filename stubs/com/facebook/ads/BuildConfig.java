// Stand-in for the Audience Network ad service: the library's build flags.
package com.facebook.ads;

public final class BuildConfig {

    public static final boolean DEBUG = false;
}
