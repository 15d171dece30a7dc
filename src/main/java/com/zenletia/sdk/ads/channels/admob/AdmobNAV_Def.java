/*
 * Builds the default native ad layout for an AdmobNativeAd: inflates it into the parent, fills
 * icon, headline and body from the shown UnifiedNativeAd, and registers the asset views on the
 * UnifiedNativeAdView before binding the ad. The ad's context must be an Activity, because its
 * layout inflater is taken through a cast, and the ad passed in must be an AdmobNativeAd. Layout
 * and view ids are resolved by name through ResUtils.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenletia.sdk.ads.nativead.BaseNativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.talnefen.xmw_lib.utils.Logger;
import com.talnefen.xmw_lib.utils.Logger2;
import com.talnefen.xmw_lib.utils.ResUtils;

/**
 * 使用默认样式的UnifiedNativeAd
 *
 */

public class AdmobNAV_Def extends BaseNativeAdView {

    @Override
    protected View onInflateContentView(NativeChannelAd nativeAd, ViewGroup parent) {
           Context context = nativeAd.getContext();

        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        // With attachToRoot true, inflate returns parent itself, so the lookups below search the
        // whole parent and parent is what this method returns.
        View view = inflater.inflate(ResUtils.getlayout(context,
                "xmw_ab_unifiednative"),parent,true);

        ImageView icon = view.findViewById(ResUtils.getId(context, "xmw_iv_icon"));
                TextView title = view.findViewById(ResUtils.getId(context, "xmw_tv_title"));
                MediaView media_view = view.findViewById(ResUtils.getId(context, "xmw_media_view"));

        UnifiedNativeAdView adView = view.findViewById(ResUtils.getId(context, "xmw_native_adview"));

        TextView body = view.findViewById(ResUtils.getId(context, "xmw_tv_body"));
        Button button = view.findViewById(ResUtils.getId(context,
                "xmw_btn_install"));

        // The shown UnifiedNativeAd is taken from the AdmobNativeAd, so a different
        // NativeChannelAd type fails this cast.
        final UnifiedNativeAd unifiedNativeAd =((AdmobNativeAd)nativeAd).getShownUnifiedNativeAd();

        NativeAd.Image iconImg = unifiedNativeAd.getIcon();
        // Without an icon asset the ImageView keeps whatever the layout gave it.
        if (iconImg != null)
            icon.setImageDrawable(iconImg.getDrawable());

        String headline = unifiedNativeAd.getHeadline();
        String bodyText = unifiedNativeAd.getBody();
        unifiedNativeAd.getStarRating();

        title.setText(headline);
        body.setText(bodyText);

        // The install button is registered as the call-to-action view, but its text is not set
        // here.
        adView.setMediaView(media_view);
        adView.setCallToActionView(button);
        adView.setHeadlineView(title);
        adView.setBodyView(body);
        adView.setIconView(icon);
        // Bound after the asset views are registered, so they are tracked.
        adView.setNativeAd(unifiedNativeAd);

        // The video callback only logs when playback ends.
        VideoController vc = unifiedNativeAd.getVideoController();


        Logger.d("onUnifiedNativeAdLoaded");

        vc.getAspectRatio();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
               Logger2.d("===================admob UnifiedNativeAd success===================");
            }
        });

        return view;
    }
}
