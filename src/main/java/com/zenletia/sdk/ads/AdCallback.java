/*
 * Events a TitAd reports: initialisation, load finish, per-channel-ad load, show, click and close
 * results, and state changes.
 */
package com.zenletia.sdk.ads;

public interface AdCallback {

    void onInitialed();

    void onLoadFinished();

    void onLoadSuccess(ChannelAd ad);

    void onLoadFailed(ChannelAd ad);

    void onShown(ChannelAd ad);

    void onClicked(ChannelAd ad);

    void onClosed(ChannelAd ad);

    void onStateChanged(AdState oldState, AdState newState);
}
