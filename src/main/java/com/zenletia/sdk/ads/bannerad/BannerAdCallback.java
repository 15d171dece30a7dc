/*
 * Generic ad callback plus an impression event naming the channel ad.
 */
package com.zenletia.sdk.ads.bannerad;

import com.zenletia.sdk.ads.AdCallback;
import com.zenletia.sdk.ads.ChannelAd;

public interface BannerAdCallback extends AdCallback {

    void onAdImpression(ChannelAd channelAd);
}
