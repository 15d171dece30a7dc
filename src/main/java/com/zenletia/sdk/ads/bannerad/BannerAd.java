/*
 * Host-level banner ad for one screen position. It builds that position's per-channel banner ads
 * and passes their impressions on to the caller's callback. Each channel ad gets an impression
 * listener when configured, and the listener is removed before the base class tears the channel
 * down. The constructor can replace the inherited wait time with a configured "banner_load_time".
 */
package com.zenletia.sdk.ads.bannerad;

import android.content.Context;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseTitAd;
import com.zenletia.sdk.ads.model.AdDataManager;

import java.util.List;

public class BannerAd extends BaseTitAd<BannerAdCallback> {

    private String position;

    public BannerAd(Context context, AdType type, String position) {
        super(context, type);
        this.position = position;
        logTag = String.format("TitAd.State.%s.%s\t\t", getClass().getSimpleName(), position);
        // The value is in seconds and becomes milliseconds, e.g. 1.5 gives 1500; zero or a missing
        // key leaves the inherited waitTime.
        float loadTime = AdDataManager.getInstance().getData().key("banner_load_time").floatValue(0);
        if (loadTime > 0) {
            waitTime = (long) (loadTime * 1000);
        }
    }

    @Override
    protected void onConfigChannelAd(final ChannelAd channelAd) {
        super.onConfigChannelAd(channelAd);

        BannerChannelAd bannerChannelAd = (BannerChannelAd) channelAd;
        bannerChannelAd.setExtListener(new BannerChannelAd.ExtListener() {
            @Override
            public void onAdImpression() {
                if (callback != null) {
                    callback.onAdImpression(channelAd);
                }
            }
        });
    }

    @Override
    protected void onDestroyChannel(ChannelAd channelAd) {
        ((BannerChannelAd) channelAd).setExtListener(null);
        super.onDestroyChannel(channelAd);
    }

    @Override
    public void setShowLoading(boolean showLoading) {
        // The argument is ignored, so banners never show the loading indicator.
        super.setShowLoading(false);
    }

    @Override
    protected List<? extends ChannelAd> genChannelAds(TitChannel channel) {
        return channel.genBannerChannelAds(context, this, position);
    }

    public void setSize(int widthDp, int heightDp) {
        // Only channel ads that already exist are resized; the size is not kept here, so ones
        // generated later start at their default size.
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd channelAd : channelAds) {
                ((BannerChannelAd) channelAd).setSize(widthDp, heightDp);
            }
        }
    }
}
