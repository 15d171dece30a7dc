/*
 * Wraps an AdMob rewarded video for the SDK's video slot, holding the loaded RewardedAd separately
 * from the one being played. load creates a RewardedAd and tracks the request with the loading
 * flag. show moves the loaded ad into the shown slot and plays it on the activity held as context.
 * When the video closes, the callback reports either completion or a plain close and then calls
 * tickWaitLoad. Callbacks capture the ad object they belong to and act only while it is still the
 * current one.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.videoad.VideoChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class AdmobVideoAd extends VideoChannelAd {

    /**
     * Pending ad, assigned at the start of load, so it is non-null while loading; isReady also
     * requires the SDK to report it loaded.
     */
    private RewardedAd rewardedAd;
    private boolean loading;
    /**
     * Ad currently playing; it is non-null from show until the ad closes or fails to show, which
     * is what isShown reports.
     */
    private RewardedAd shownRewardedAd;

    public AdmobVideoAd(Context context, TitAd titAd, AdmobChannel channel, AdUnit adUnit) {
        super(context, titAd, channel, adUnit);
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isShown() {
        return shownRewardedAd != null;
    }

    @Override
    public void clear() {
        loading = false;
        rewardedAd = null;
    }

    @Override
    public void load() {
        if (isLoading()) {
            return;
        }
        if (emptyUnitId()) {
            return;
        }
        if (notActivity()) {
            return;
        }
        // When tryWaitLoad() returns true, the request is skipped without clearing the pending ad.
        if (tryWaitLoad()) {
            return;
        }
        clear();
        loading = true;
        rewardedAd = new RewardedAd(context, adUnit.id);
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            // Captured when the callback is built, after the new ad was assigned, so a result from
            // a load that clear() or a later load replaced is ignored.
            RewardedAd current = rewardedAd;

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                Logger2.e(getLogTag() + "onRewardedAdFailedToLoad: " + errorCode);
                if (current == rewardedAd) {
                    loading = false;
                    onLoadFailed();
                }
            }

            @Override
            public void onRewardedAdLoaded() {
                Logger2.d(getLogTag() + "onRewardedAdLoaded");
                if (current == rewardedAd) {
                    loading = false;
                    onLoadSuccess();
                }
            }
        });
        Logger2.d(getLogTag() + "start loading...");
    }

    @Override
    public void show() {
        if (isShown()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        // The pending slot is emptied and loading reset, so the next load can start while this ad
        // plays.
        shownRewardedAd = rewardedAd;
        rewardedAd = null;
        loading = false;
        // The cast requires context to be an Activity instance.
        shownRewardedAd.show((Activity) context, new RewardedAdCallback() {
            RewardedAd current = shownRewardedAd;
            // Set by the reward callback and read on close, so one playback yields either
            // onCompleted or onClosed, never both.
            boolean giveReward = false;

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                Logger2.d(getLogTag() + "onUserEarnedReward");
                giveReward = true;
            }

            @Override
            public void onRewardedAdClosed() {
                Logger2.d(getLogTag() + "onRewardedAdClosed");
                // Only the ad still marked as shown frees the slot and notifies. Example: a reward
                // earned before close gives extListener.onCompleted, while a close with no reward
                // gives adListener.onClosed.
                if (current == shownRewardedAd) {
                    shownRewardedAd = null;
                    if (giveReward) {
                        giveReward = false;
                        if (extListener != null) {
                            extListener.onCompleted();
                        }
                    } else {
                        if (adListener != null) {
                            adListener.onClosed();
                        }
                    }
                    tickWaitLoad();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                Logger2.d(getLogTag() + "onRewardedAdFailedToShow: " + errorCode);
                // Frees the shown slot so isShown turns false and a later show can proceed.
                if (current == shownRewardedAd) {
                    shownRewardedAd = null;
                }
            }

            @Override
            public void onRewardedAdOpened() {
                if (current == shownRewardedAd && adListener != null) {
                    adListener.onShown();
                }
            }
        });
        Logger2.d(getLogTag() + "start showing");
    }

    @Override
    public void dismiss() {
    }

    @Override
    public void destroy() {
        super.destroy();
        loading = false;
        if (rewardedAd != null) {
            rewardedAd = null;
        }
        if (shownRewardedAd != null) {
            shownRewardedAd = null;
        }
    }
}
