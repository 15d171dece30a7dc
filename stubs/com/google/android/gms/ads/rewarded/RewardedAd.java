// Stand-in for the AdMob ad service: a rewarded video that opens, earns its reward and closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

public class RewardedAd {

    private final String adUnitId;
    private boolean loaded;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
        MobileAds.answerLoad(adUnitId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                callback.onRewardedAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // Every load failure reports code 3, whatever the cause.
                callback.onRewardedAdFailedToLoad(3);
            }
        });
    }

    /** Unless a test set MobileAds.setCloseBeforeReward, the reward is earned before the close. */
    public void show(Activity activity, final RewardedAdCallback callback) {
        // Shows even when nothing is loaded, never calling onRewardedAdFailedToShow, and displays
        // nothing but a printed line.
        loaded = false;
        MobileAds.post(new Runnable() {
            @Override
            public void run() {
                System.out.println("[ads] AdMob rewarded video " + adUnitId + " shown");
                callback.onRewardedAdOpened();
                if (!MobileAds.closesBeforeReward()) callback.onUserEarnedReward(new RewardItem());
                callback.onRewardedAdClosed();
            }
        });
    }
}
