// Stand-in for the Audience Network ad service: the kinds that go with a native ad.
package com.facebook.ads;

import android.view.View;

public class NativeAdBase {

    public enum MediaCacheFlag {
        ALL
    }

    public static class Rating {
        private double value;

        public double getValue() {
            return value;
        }
    }

    /** Marks which part of the ad a view shows; the stand-in has nothing to do with the marks. */
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_MEDIA, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
        }
    }
}
