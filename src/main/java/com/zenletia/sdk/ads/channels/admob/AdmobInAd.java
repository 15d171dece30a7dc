/*
 * Loads and shows one interstitial at a time using two slots: interstitialAd holds the one loading
 * or ready, shownInterstitialAd the one on screen. load replaces the pending interstitial and
 * reports the outcome through onLoadSuccess or onLoadFailed. show moves the ready ad into the
 * shown slot, swaps in a listener forwarding open, click and close events, and calls show. The
 * shown slot is cleared when that ad's close event arrives, and isShown reads it, so a further
 * show is refused until then.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.inad.InChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

/**
 * admob插屏广告的处理
 *
 */

public class AdmobInAd extends InChannelAd {

    private InterstitialAd interstitialAd;
    private InterstitialAd shownInterstitialAd;

    public AdmobInAd(Context context, TitAd titAd, AdmobChannel channel, AdUnit adUnit) {
        super(context, titAd, channel, adUnit);
    }

    @Override
    public boolean isReady() {
        // Ready means the SDK reports the pending interstitial as loaded.
        return this.interstitialAd != null && this.interstitialAd.isLoaded();
    }

    @Override
    public boolean isLoading() {
        return this.interstitialAd != null && this.interstitialAd.isLoading();
    }

    @Override
    public boolean isShown() {
        return this.shownInterstitialAd != null;
    }

    @Override
    public void clear() {
        if(this.interstitialAd != null) {
            // Drops the pending interstitial so the next load builds a new one.
            this.interstitialAd = null;
        }
    }

    @Override
    public void load() {
        if(isLoading()) return;
        if(emptyUnitId()) return;

        // Any pending interstitial, loaded or not, is replaced by the new one.
        clear();

        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(this.adUnit.id);
        this.interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Logger2.d(getLogTag() + "onAdLoaded");
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger2.e(getLogTag() + "onAdFailedToLoad: " + errorCode);
                onLoadFailed();
            }
        });

        AdRequest request = new AdRequest.Builder().build();
        this.interstitialAd.loadAd(request);
    }

    @Override
    public void show() {
        // Nothing happens while an interstitial is on screen or when none has loaded.
        if(isShown()) return;
        if(!isReady()) return;
        // Moving the ad out of the pending slot lets load prepare the next one while this one
        // displays.
        this.shownInterstitialAd = this.interstitialAd;
        this.interstitialAd = null;
        this.shownInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            // Remembers which interstitial this listener belongs to.
            InterstitialAd interstitialAd = AdmobInAd.this.shownInterstitialAd;
            @Override
            public void onAdClosed() {
                Logger2.d(AdmobInAd.this.getLogTag() + "onAdClosed");
                // If the shown slot was since cleared or replaced, the close is only logged;
                // otherwise the slot is freed and onClosed is reported.
                if(interstitialAd == AdmobInAd.this.shownInterstitialAd) {
                    AdmobInAd.this.shownInterstitialAd = null;
                    if(AdmobInAd.this.adListener != null) AdmobInAd.this.adListener.onClosed();
                }
            }

            @Override
            public void onAdOpened() {
                if(AdmobInAd.this.adListener != null) AdmobInAd.this.adListener.onShown();
            }

            @Override
            public void onAdClicked() {
                if(AdmobInAd.this.adListener != null) AdmobInAd.this.adListener.onClicked();
            }
        });

        try {
            this.shownInterstitialAd.show();
            Logger2.d(getLogTag() + "start showing...");
        }catch (Exception e) {
            e.printStackTrace();
            // If showing throws, the shown slot is cleared so isShown is false; the ad already
            // left the pending slot, so another load is needed before the next show.
            this.shownInterstitialAd = null;
        }
    }

    @Override
    public void dismiss() {

    }

    @Override
    public void destroy() {
        super.destroy();
        // Both slots lose their listener so no callback reaches this object after destroy.
        if(this.interstitialAd != null) {
            this.interstitialAd.setAdListener(null);
            this.interstitialAd = null;
        }

        if(this.shownInterstitialAd != null) {
            this.shownInterstitialAd.setAdListener(null);
            this.shownInterstitialAd = null;
        }
    }
}
