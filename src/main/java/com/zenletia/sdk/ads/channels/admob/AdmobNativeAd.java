/*
 * Wraps an AdMob unified native ad for the SDK's native slot. It keeps one ad that is loaded and
 * waiting, and a separate one that is on screen. load builds an AdLoader whose callbacks fill the
 * waiting slot. onShowWith moves the waiting ad into the shown slot and binds it to a
 * NativeAdView, and onDismissed or destroy release the shown ad. Each load's NativeAdOptions
 * object also serves as an identity token: callbacks compare the token they captured with the
 * current fields, so events from a replaced load, or from an ad no longer shown, are dropped.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.content.Context;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.nativead.NativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class AdmobNativeAd extends NativeChannelAd {

    /**
     * Loaded ad waiting to be shown; it is non-null exactly when isReady() returns true.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private AdLoader adLoader;
    private UnifiedNativeAd shownUnifiedNativeAd;
    /**
     * Options object of the current load, compared by identity in the loader callbacks. A new one
     * is made on each load, and it is nulled by clear, onShowWith and destroy, which makes any
     * outstanding load callback stale.
     */
    private NativeAdOptions adOptions;
    // The options token of the load whose ad is on screen; null when nothing is shown.
    private NativeAdOptions shownAdOptions;

    public AdmobNativeAd(Context context, TitAd titAd, AdmobChannel channel, AdUnit adUnit, String format) {
        super(context, titAd, channel, adUnit, format);
    }

    @Override
    protected void onDismissed() {
        // onClosed is reported only when an ad was actually on screen, so a second dismissal sends
        // nothing.
        if (shownUnifiedNativeAd != null) {
            shownUnifiedNativeAd.destroy();
            shownUnifiedNativeAd = null;
            shownAdOptions = null;

            if (adListener != null) {
                adListener.onClosed();
            }
        }
    }

    @Override
    protected void onShowWith(NativeAdView adView) {
        // Any earlier shown ad is destroyed before it is overwritten. If nothing is waiting, the
        // shown slot ends up null, no view is initialised and onShown is not sent.
        if (shownUnifiedNativeAd != null) {
            shownUnifiedNativeAd.destroy();
        }
        shownUnifiedNativeAd = unifiedNativeAd;
        // Moving the token along with the ad lets the AdListener keep forwarding impression,
        // click, open and close events for this ad only.
        shownAdOptions = unifiedNativeAd == null ? null : adOptions;
        unifiedNativeAd = null;
        // Clearing adOptions and adLoader makes isLoading false and turns any late load callback
        // for this ad stale.
        adOptions = null;
        adLoader = null;
        if (shownUnifiedNativeAd != null) {
            adView.init(this);
            adView.show();

            if (adListener != null) {
                adListener.onShown();
            }
        }
    }

    @Override
    public boolean isReady() {
        return unifiedNativeAd != null;
    }

    @Override
    public boolean isLoading() {
        // A finished loader stays assigned but reports false, so a new load may start after either
        // success or failure.
        return adLoader != null && adLoader.isLoading();
    }

    @Override
    public void clear() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        adOptions = null;
        adLoader = null;
    }

    @Override
    public void load() {
        // Each guard returns before clear(), so a rejected load keeps the ad that is already
        // waiting.
        if (isLoading()) {
            return;
        }
        if (emptyUnitId()) {
            return;
        }
        if (notActivity()) {
            return;
        }
        // A waiting ad is destroyed here, so calling load while ready discards it.
        clear();
        // Video inside the native ad starts with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        adLoader = new AdLoader.Builder(context, adUnit.id)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    // Field initialisers run when the listener is built inside this load call, so
                    // token is this load's adOptions. Example: load A, then clear() and load B;
                    // A's late result sees token A against adOptions B and is ignored.
                    NativeAdOptions token = adOptions;

                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        Logger2.d(getLogTag() + "onUnifiedNativeAdLoaded");
                        if (token == adOptions) {
                            AdmobNativeAd.this.unifiedNativeAd = unifiedNativeAd;
                            onLoadSuccess();
                        }
                    }
                })
                .withAdListener(new com.google.android.gms.ads.AdListener() {
                    // Events of the ad on screen are reported only while this load's ad is the
                    // shown one.
                    NativeAdOptions token = adOptions;

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Logger2.e(getLogTag() + "onAdFailedToLoad:" + errorCode);
                        // A failure counts only for the current load; a failure arriving after
                        // that load was shown, cleared or replaced changes nothing.
                        if (token == adOptions) {
                            unifiedNativeAd = null;
                            onLoadFailed();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        if (token == shownAdOptions && extListener != null) {
                            extListener.onAdImpression();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (token == shownAdOptions && adListener != null) {
                            adListener.onClicked();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        if (token == shownAdOptions && adListener != null) {
                            adListener.onShown();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        if (token == shownAdOptions && adListener != null) {
                            adListener.onClosed();
                        }
                    }
                }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void destroy() {
        // Both slots are released and both tokens dropped. Every captured token is non-null, so no
        // callback of an earlier load or shown ad passes its check afterwards.
        super.destroy();
        adOptions = null;
        adLoader = null;
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
        if (shownUnifiedNativeAd != null) {
            shownUnifiedNativeAd.destroy();
            shownUnifiedNativeAd = null;
        }
        shownAdOptions = null;
    }

    /**
     * Package-private access to the on-screen ad; it is null when nothing is shown, and after
     * onDismissed or destroy.
     */
    UnifiedNativeAd getShownUnifiedNativeAd() {
        return shownUnifiedNativeAd;
    }
}
