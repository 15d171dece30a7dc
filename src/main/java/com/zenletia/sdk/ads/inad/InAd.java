/*
 * Interstitial ad host that builds its channel ads through the channel's interstitial factory.
 * When the ad data sets "interstitial_load_time" in seconds, that value becomes the wait time.
 */
package com.zenletia.sdk.ads.inad;

import android.content.Context;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseTitAd;
import com.zenletia.sdk.ads.model.AdDataManager;

import java.util.List;

/**
 * 插屏广告。
 */
public class InAd extends BaseTitAd<InAdCallback> {

    public InAd(Context context, AdType adType) {
        super(context, adType);
        float loadTime = AdDataManager.getInstance().getData().key("interstitial_load_time").floatValue(0f);
        if (loadTime > 0f) {
            // Converts seconds to milliseconds and truncates the result, so 2.5 gives 2500. A
            // zero, negative or missing value keeps the inherited waitTime.
            waitTime = (long) (loadTime * 1000);
        }
    }

    @Override
    protected List<? extends ChannelAd> genChannelAds(TitChannel channel) {
        return channel.genInChannelAds(context, this);
    }

}
