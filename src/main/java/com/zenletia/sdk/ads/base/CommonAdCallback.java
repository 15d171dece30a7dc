/*
 * Gives empty bodies for every event of the in, video, banner and native ad callback interfaces.
 * One listener object can thus serve any of those slot kinds and override only the events it
 * needs. Because the class is abstract, it must be subclassed even when nothing is overridden.
 */
package com.zenletia.sdk.ads.base;

import com.zenletia.sdk.ads.AdState;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.bannerad.BannerAdCallback;
import com.zenletia.sdk.ads.inad.InAdCallback;
import com.zenletia.sdk.ads.nativead.NativeAdCallback;
import com.zenletia.sdk.ads.videoad.VideoAdCallback;

public abstract class CommonAdCallback implements InAdCallback, VideoAdCallback, BannerAdCallback, NativeAdCallback {
    @Override
    public void onVideoFinished(ChannelAd ad) {

    }

    @Override
    public void onInitialed() {

    }

    @Override
    public void onStateChanged(AdState oldState, AdState newState) {

    }

    @Override
    public void onLoadSuccess(ChannelAd channelAd) {

    }

    @Override
    public void onLoadFailed(ChannelAd channelAd) {

    }

    @Override
    public void onShown(ChannelAd channelAd) {

    }

    @Override
    public void onClosed(ChannelAd channelAd) {

    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void onAdImpression(ChannelAd channelAd) {

    }
    @Override
    public void onClicked(ChannelAd channelAd)
    {

    }

}
