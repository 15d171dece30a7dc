// Stand-in for the Audience Network ad service: an interstitial that is displayed and then dismissed when shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    private final String placementId;
    private AbstractAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setAdListener(AbstractAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerLoad(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(InterstitialAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(InterstitialAd.this, AdError.noFill());
            }
        });
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Displayed and dismissed come back to back in one main-looper turn, with no screen shown;
        // Audience Network dismisses only when the user closes the ad.
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ads] Audience Network interstitial " + placementId + " shown");
                if (adListener != null) adListener.onInterstitialDisplayed(InterstitialAd.this);
                if (adListener != null) adListener.onInterstitialDismissed(InterstitialAd.this);
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
