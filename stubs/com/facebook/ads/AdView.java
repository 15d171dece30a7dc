// Stand-in for the Audience Network ad service: a banner is a plain placeholder view with a word on it.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Reports an impression when it is attached to a window and a click when it is clicked.
 */
public class AdView extends TextView implements Ad {

    private final String placementId;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setText("Audience Network banner");
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinimumHeight((int) (adSize.heightDp * getResources().getDisplayMetrics().density));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) adListener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        AudienceNetworkAds.answerLoad(placementId, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onAdLoaded(AdView.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (adListener != null) adListener.onError(AdView.this, AdError.noFill());
            }
        });
    }

    public void destroy() {
        adListener = null;
    }

    /**
     * Logs an impression on every attach, even with no load or a failed one; Audience Network logs
     * one only after a loaded banner is seen.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adListener != null) adListener.onLoggingImpression(this);
    }
}
