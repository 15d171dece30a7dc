/*
 * Loads a fixed-size banner into a pending AdView and moves it to a second slot when the base
 * class asks for a view to display, so a new load can start while the previous banner stays on
 * screen. load() builds the pending view. Its listener sets ready and reports back through
 * onLoadSuccess or onLoadFailed. prepareAdView destroys any previously shown banner, moves the
 * pending one into shownAdView and attaches a listener that forwards impression, click, open and
 * close events. onDismissed, clear and destroy each release the slot or slots they own, detaching
 * the listener before calling destroy.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

/**
 * admob banner广告的处理
 *
 */

public class AdmobBannerAd extends BannerChannelAd {

    /**
     * Pending banner: created by load, handed off by prepareAdView, released by clear or destroy.
     */
    private AdView adView;
    /**
     * Banner handed to the parent for display; destroyed on dismiss, on the next prepareAdView or
     * on destroy.
     */
    private AdView shownAdView;

    /**
     * Set true only by the load listener's onAdLoaded; reset when the banner is handed off,
     * cleared, destroyed or fails to load.
     */
    private boolean ready;

    public AdmobBannerAd(Context context, TitAd titAd, AdmobChannel channel, AdUnit adUnit, String style) {
        super(context, titAd, channel, adUnit, style);
    }

    @Override
    protected void onDismissed() {
        // onClosed is reported only when a banner was actually on show, so a repeated dismiss
        // fires no second close event.
        if(this.shownAdView != null) {
            this.shownAdView.setAdListener(null);
            this.shownAdView.destroy();
            this.shownAdView = null;
            if(this.adListener != null) this.adListener.onClosed();
        }
    }

    @Override
    protected View prepareAdView(ViewGroup parent) {
        if(this.shownAdView != null) {
            this.shownAdView.setAdListener(null);
            this.shownAdView.destroy();
            this.shownAdView = null;
        }
        // Moving the pending view out and nulling adView lets the next load create a fresh AdView
        // without touching the one on screen; ready drops because nothing loaded remains, and null
        // is returned when nothing was loaded.
        this.shownAdView = this.adView;
        this.adView = null;
        this.ready = false;

        if(this.shownAdView != null) {
            this.shownAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdImpression() {
                    // Impressions go to extListener, while clicks, opens and closes go to
                    // adListener.
                    if (extListener != null) extListener.onAdImpression();
                }

                @Override
                public void onAdClicked() {
                    if(adListener != null) adListener.onClicked();
                }

                @Override
                public void onAdClosed() {
                    if(adListener != null) adListener.onClosed();
                }

                @Override
                public void onAdOpened() {
                    if(adListener != null) adListener.onShown();
                }
            });

            return this.shownAdView;
        }else {
            return null;
        }
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    @Override
    public boolean isLoading() {
        // With no pending view this is false, so load() is free to start.
        return this.adView != null && this.adView.isLoading();
    }

    @Override
    public void clear() {
        if(this.adView != null) {
            this.adView.setAdListener(null);
            this.adView.destroy();
            this.adView = null;
        }
        this.ready = false;
    }

    @Override
    public void load() {
        // A load in progress is left alone; an empty unit id or a non-Activity context also ends
        // the call without loading.
        if(isLoading()) return;
        if(emptyUnitId()) return;
        //参数上下文必须是activity
        if(notActivity()) return;
        // Destroys any pending banner, even a loaded one not yet shown, before a new one is
        // created.
        clear();

        this.adView = new AdView(this.context);

        this.adView.setAdSize(AdSize.BANNER);
        this.adView.setAdUnitId(this.adUnit.id);
        this.adView.setBackgroundColor(Color.BLACK);
        this.adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                Logger2.d(getLogTag()+ "onAdLoaded");
                // ready is set before onLoadSuccess so isReady already returns true inside that
                // callback.
                ready = true;
                onLoadSuccess();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger2.e(getLogTag()+ "onAdFailedToLoad:" + errorCode);
                ready = false;
                onLoadFailed();
            }
        });

        final AdRequest adRequest = new AdRequest.Builder().build();

        this.adView.loadAd(adRequest);
    }

    @Override
    public void destroy() {
        // Releases both the pending and the shown banner.
        super.destroy();
        this.ready = false;
        if(this.adView != null) {
            this.adView.setAdListener(null);
            this.adView.destroy();
            this.adView = null;
        }
        if(this.shownAdView != null) {
            this.shownAdView.setAdListener(null);
            this.shownAdView.destroy();
            this.shownAdView = null;
        }
    }
}
