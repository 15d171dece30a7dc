// Stand-in for the Audience Network ad service: debug settings (nothing to turn on).
package com.facebook.ads;

import android.content.Context;

public class AdSettings {

    public static void turnOnSDKDebugger(Context context) {
    }
}
