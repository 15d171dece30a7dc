// Stand-in for the AdMob ad service: a banner is a plain placeholder view with a word on it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Reports an impression when it is attached to a window and a click when it is clicked.
 */
public class AdView extends TextView {

    private String adUnitId;
    private AdListener adListener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
        setText("AdMob banner");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.widthDp * density));
        setMinimumHeight((int) (adSize.heightDp * density));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Loads even with no ad unit id or size set; AdMob throws IllegalStateException in that case.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        MobileAds.answerLoad(adUnitId, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdLoaded();
            }
        }, new Runnable() {
            @Override
            public void run() {
                loading = false;
                if (adListener != null) adListener.onAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public void destroy() {
        loading = false;
        adListener = null;
    }

    /**
     * Reports an impression on every attach, loaded or not; AdMob reports one only for a loaded
     * banner.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adListener != null) adListener.onAdImpression();
    }
}
