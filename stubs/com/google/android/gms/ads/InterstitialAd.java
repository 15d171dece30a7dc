// Stand-in for the AdMob ad service: an interstitial that opens and then closes when shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads even with no ad unit id set; AdMob throws IllegalStateException in that case.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.answerLoad(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                loaded = true;
                if (adListener != null) adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        // Opened and closed come back to back in one main-looper turn, with no screen shown; AdMob
        // closes only when the user dismisses the ad.
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ads] AdMob interstitial " + adUnitId + " shown");
                if (adListener != null) adListener.onAdOpened();
                if (adListener != null) adListener.onAdClosed();
            }
        });
    }
}
