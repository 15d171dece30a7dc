// Stand-in for the AdMob ad service: rewarded ad show events.
package com.google.android.gms.ads.rewarded;

/**
 * Lacks the real ERROR_CODE constants.
 */
public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onUserEarnedReward(RewardItem rewardItem) {
    }

    public void onRewardedAdClosed() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
