/*
 * Base class for interstitial channel ads that applies a configured cache time when it is
 * constructed.
 */
package com.zenletia.sdk.ads.inad;

import android.content.Context;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.CommonUtils;

/**
 * 插屏广告子广告。
 */
public abstract class InChannelAd extends BaseChannelAd {


    public InChannelAd(Context context, TitAd titAd, TitChannel channel, AdUnit adUnit) {
        super(context, titAd, channel, adUnit);

        AdType adType = titAd.getType();
        // Reads the cache_time key "<unitAdKey>_2"; a missing entry yields 0.
        int time = AdDataManager.getInstance().getAdCacheTime(adType.getUnitAdKey(), "2");// 取广告缓存时间
        if (CommonUtils.isCustomCacheTime(time)) {
            // The config is in seconds, and multiplying by 1000L does the math in long, so 600
            // becomes 600000 ms.
            setCacheTime(time * 1000L);
        }
    }

}
