package com.talnefen.xmw_lib.listener;

/**
 * Both load outcomes report an int ad type. onAdClosed and noLoaded take no arguments.
 */
public interface OnInterstitialAdListener {
    /**
     * Invoked when an interstitial ad failed to load.
     */
    void onAdFailedToLoad(int adType);

    /**
     * 加载成功
     * */
    void loadSuccess(int adType);


    /**
     * Invoked when an interstitial ad that covers the interested UI is closed or otherwise removed.
     */
    void onAdClosed();


    void noLoaded();
}
