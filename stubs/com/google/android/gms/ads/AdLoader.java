// Stand-in for the AdMob ad service: loads one native ad per request.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final String adUnitId;
    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener loadedListener;
    private AdListener adListener;
    private boolean loading;

    AdLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request is ignored, and no network is called; each answer brings a new placeholder ad
     * after the load delay set in MobileAds.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.answerLoad(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (loadedListener != null) loadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdFailedToLoad(3);
            }
        });
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(adUnitId);
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            loader.loadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.adListener = listener;
            return this;
        }

        /**
         * Options are dropped here; AdMob applies them to the ads the loader returns.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
