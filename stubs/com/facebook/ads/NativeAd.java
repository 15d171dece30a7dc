// Stand-in for the Audience Network ad service: a native ad with placeholder texts.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.List;

/**
 * Once its views are registered it logs an impression, and its clickable views report clicks.
 */
public class NativeAd implements Ad {

    private final String placementId;
    private NativeAdListener adListener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * The cache flag is ignored and onMediaDownloaded is never called; Audience Network calls it
     * once the ad's media has been downloaded.
     */
    public void loadAd(NativeAdBase.MediaCacheFlag flag) {
        AudienceNetworkAds.answerLoad(placementId, new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (adListener != null) adListener.onAdLoaded(NativeAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(NativeAd.this, AdError.noFill());
            }
        });
    }

    public void destroy() {
        loaded = false;
    }

    public Drawable getAdIcon() {
        return new ColorDrawable(Color.rgb(0x43, 0xa0, 0x47));
    }

    public String getAdBodyText() {
        return "A stand-in ad: no ad service is called.";
    }

    public String getAdHeadline() {
        return "Audience Network native ad";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public NativeAdBase.Rating getAdStarRating() {
        return null;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        register(clickableViews);
    }

    public void registerViewForInteraction(NativeAdLayout adLayout, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        register(clickableViews);
    }

    /**
     * Only the clickable views get click handlers, and the impression is posted at once whether or
     * not any view is on screen; Audience Network counts an impression only when the ad is seen.
     */
    private void register(List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) adListener.onAdClicked(NativeAd.this);
                }
            });
        }
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onLoggingImpression(NativeAd.this);
            }
        });
    }
}
