package com.zenletia.sdk.ads.videoad;

import com.zenletia.sdk.ads.AdCallback;
import com.zenletia.sdk.ads.ChannelAd;

/**
 * 视频广告观看完成回调
 */
public interface VideoAdCallback extends AdCallback {

    /**
     * 观看完成
     * @param channelAd 广告渠道
     */
    void onVideoFinished(ChannelAd channelAd);
}
