/*
 * Loads a 50-dp-high Audience Network banner and hands it to the banner slot when it is placed.
 * load creates an AdView whose listener sets the loading and ready flags. prepareAdView moves that
 * view into the shown slot with a listener that forwards clicks and impressions. onDismissed or
 * destroy tear the shown view down. There is no token check; instead, views are detached from
 * their listener before being destroyed or replaced.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.bannerad.BannerChannelAd;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public class FacebookBannerAd extends BannerChannelAd {

    /**
     * Banner being loaded, or loaded and waiting; ready says whether its load succeeded.
     */
    private AdView adView;
    private boolean loading;
    private boolean ready;
    /**
     * Banner currently returned to a parent; it is replaced on each prepareAdView call.
     */
    private AdView shownAdView;

    public FacebookBannerAd(Context context, TitAd titAd, FacebookChannel channel, AdUnit adUnit, String format) {
        super(context, titAd, channel, adUnit, format);
    }

    @Override
    protected void onDismissed() {
        if (shownAdView != null) {
            shownAdView.setAdListener(null);
            shownAdView.destroy();
            shownAdView = null;
            if (adListener != null) {
                adListener.onClosed();
            }
        }
    }

    @Override
    protected View prepareAdView(ViewGroup parent) {
        // The previous on-screen banner is detached and destroyed before the new one takes its
        // place.
        if (shownAdView != null) {
            shownAdView.setAdListener(null);
            shownAdView.destroy();
        }
        shownAdView = adView;
        adView = null;
        // The flags are reset because the waiting view has moved to the shown slot; the next load
        // starts fresh.
        ready = false;
        loading = false;
        if (shownAdView != null) {
            // This replaces the load listener, so further load results on this view do nothing,
            // while clicks and impressions now reach the SDK listeners.
            shownAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    if (adListener != null) {
                        adListener.onClicked();
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    if (extListener != null) {
                        extListener.onAdImpression();
                    }
                }
            });
            return shownAdView;
        }
        // No banner was waiting, so the shown slot is now empty and the parent gets null.
        return null;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void clear() {
        // The listener is detached before destroy so the old view no longer changes loading or
        // ready or fires load callbacks.
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        ready = false;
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
        if (notActivity()) {
            return;
        }
        // clear() discards any waiting banner, so calling load while ready replaces it.
        clear();
        loading = true;
        adView = new AdView(context, adUnit.id, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger2.e(getLogTag() + "onError: code:" + adError.getErrorCode() + " msg:" + adError.getErrorMessage());
                loading = false;
                ready = false;
                onLoadFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger2.d(getLogTag() + "onAdLoaded");
                loading = false;
                ready = true;
                onLoadSuccess();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        adView.setBackgroundColor(Color.BLACK);
        adView.loadAd();
    }

    @Override
    public void destroy() {
        super.destroy();
        loading = false;
        ready = false;
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
        if (shownAdView != null) {
            shownAdView.setAdListener(null);
            shownAdView.destroy();
            shownAdView = null;
        }
    }
}
