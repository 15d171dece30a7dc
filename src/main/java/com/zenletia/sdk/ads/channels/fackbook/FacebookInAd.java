/*
 * Wraps an Audience Network interstitial, keeping the ad that loads or waits separate from the one
 * on display. load creates the InterstitialAd with a listener that clears the loading flag and
 * reports success or failure. show moves the loaded ad to the shown slot, swaps in a listener for
 * display, dismissal and clicks, and then displays it. destroy tears both ads down after the base
 * class.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class FacebookInAd extends InChannelAd {

    private InterstitialAd interstitialAd;
    private boolean loading;
    private InterstitialAd shownInterstitialAd;

    /**
     * Package-private, so instances are created inside this package, as FacebookChannel.createInAd
     * does.
     */
    FacebookInAd(Context context, TitAd titAd, FacebookChannel channel, AdUnit adUnit) {
        super(context, titAd, channel, adUnit);
    }

    @Override
    public boolean isReady() {
        // Ready needs both a pending ad and the SDK reporting it loaded, so it stays false while a
        // request is in flight.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public boolean isShown() {
        return shownInterstitialAd != null;
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void clear() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        loading = false;
    }

    @Override
    public void load() {
        if (isLoading()) {
            return;
        }
        if (emptyUnitId()) {
            return;
        }
        // Any waiting ad is detached and destroyed before the new request.
        clear();
        loading = true;
        interstitialAd = new InterstitialAd(context, adUnit.id);
        interstitialAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                Logger2.d(getLogTag() + "onAdLoaded");
                loading = false;
                onLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger2.e(getLogTag() + "onError:" + adError.getErrorMessage());
                loading = false;
                onLoadFailed();
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    public void show() {
        if (isShown()) {
            return;
        }
        if (!isReady()) {
            return;
        }
        // Moving the ad out of the pending slot makes isReady false and lets a new load start
        // during display.
        shownInterstitialAd = interstitialAd;
        interstitialAd = null;
        loading = false;
        shownInterstitialAd.setAdListener(new AbstractAdListener() {
            // This field shadows the outer interstitialAd and holds the ad being shown; the
            // callbacks compare it against shownInterstitialAd.
            InterstitialAd interstitialAd = shownInterstitialAd;

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                if (interstitialAd == shownInterstitialAd && adListener != null) {
                    adListener.onShown();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Only the current shown ad clears the slot and sends onClosed; the captured ad is
                // destroyed in either case.
                if (interstitialAd == shownInterstitialAd) {
                    shownInterstitialAd = null;
                    if (adListener != null) {
                        adListener.onClosed();
                    }
                }
                interstitialAd.destroy();
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (interstitialAd == shownInterstitialAd && adListener != null) {
                    adListener.onClicked();
                }
            }
        });
        shownInterstitialAd.show();
    }

    @Override
    public void destroy() {
        super.destroy();
        loading = false;
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (shownInterstitialAd != null) {
            shownInterstitialAd.setAdListener(null);
            shownInterstitialAd.destroy();
            shownInterstitialAd = null;
        }
    }
}
