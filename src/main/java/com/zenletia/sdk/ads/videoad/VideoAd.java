/*
 * Specializes the base ad for rewarded video. It sets the load wait from config, hooks each
 * channel ad's completion event to the app callbacks and builds its channel ads through the
 * channel. When a channel ad reports completion, the ad callback hears that the video finished.
 * The show callback is then closed with giveReward set to true.
 */
package com.zenletia.sdk.ads.videoad;

import android.content.Context;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseTitAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.talnefen.xmw_lib.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 视频广告类
 */
public class VideoAd extends BaseTitAd<VideoAdCallback> {


    public VideoAd(Context context, AdType type) {
        super(context, type);

        // The config value is in seconds, and 0 is the default passed to floatValue. Only a
        // positive value replaces the inherited wait, so 2.5 becomes 2500 ms.
        float rewardWaitTime = AdDataManager.getInstance().getData().key("reward_load_time").floatValue(0);
        if (rewardWaitTime > 0) {
            waitTime = (long) (rewardWaitTime * 1000);
        }
    }

    @Override
    protected void onConfigChannelAd(final ChannelAd ad) {
        super.onConfigChannelAd(ad);
        final VideoChannelAd channelAd = (VideoChannelAd) ad;

        // Each callback is checked for null on its own, so a caller that sets only one still
        // receives its event.
        channelAd.setExtListener(new VideoChannelAd.ExtListener() {
            @Override
            public void onCompleted() {
                if (callback != null) {
                    callback.onVideoFinished(channelAd);
                }

                if (showCallback != null) {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("giveReward", true);
                    showCallback.onClosed(data);
                }
            }
        });
    }

    @Override
    protected void onDestroyChannel(ChannelAd ad) {
        ((VideoChannelAd) ad).setExtListener(null);
        super.onDestroyChannel(ad);
    }

    @Override
    protected void onShowTimeout() {
        super.onShowTimeout();
        ToastUtil.showCenter(context, "Network error. Please try again later.");
    }

    @Override
    protected List<? extends ChannelAd> genChannelAds(TitChannel channel) {
        return channel.genVideoChannelAds(context, this);
    }
}
