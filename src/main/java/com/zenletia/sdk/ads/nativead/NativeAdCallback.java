/*
 * Native-ad callback that adds an impression event naming the channel ad that was shown.
 */
package com.zenletia.sdk.ads.nativead;

import com.zenletia.sdk.ads.AdCallback;
import com.zenletia.sdk.ads.ChannelAd;

public interface NativeAdCallback extends AdCallback {

    /**
     * 原生广告被展示后通知。
     * @param channelAd
     */
    void onAdImpression(ChannelAd channelAd);

}
