// Stand-in for the AdMob ad service: a native ad with placeholder texts and icon, no video.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.VideoController;

/**
 * Every getter returns a fixed value where AdMob returns the loaded ad's own assets, and destroy
 * does nothing.
 */
public class UnifiedNativeAd {

    private final VideoController videoController = new VideoController();

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(Color.rgb(0x1e, 0x88, 0xe5)));
    }

    public String getHeadline() {
        return "AdMob native ad";
    }

    public String getBody() {
        return "A stand-in ad: no ad service is called.";
    }

    public String getStore() {
        return null;
    }

    public String getCallToAction() {
        return "Install";
    }

    public Double getStarRating() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
