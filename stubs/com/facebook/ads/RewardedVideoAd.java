// Stand-in for the Audience Network ad service: a rewarded video that completes and then closes when shown.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements Ad {

    private final String placementId;
    private RewardedVideoAdListener adListener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerLoad(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(RewardedVideoAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(RewardedVideoAd.this, AdError.noFill());
            }
        });
    }

    /** Unless a test set AudienceNetworkAds.setCloseBeforeReward, the video completes before it closes. */
    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        // Impression, completion and close all arrive in one main-looper turn with no video
        // played; Audience Network calls onRewardedVideoCompleted only after the video has run to
        // its end.
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ads] Audience Network rewarded video " + placementId + " shown");
                if (adListener == null) return;
                adListener.onLoggingImpression(RewardedVideoAd.this);
                if (!AudienceNetworkAds.closesBeforeReward()) adListener.onRewardedVideoCompleted();
                adListener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
