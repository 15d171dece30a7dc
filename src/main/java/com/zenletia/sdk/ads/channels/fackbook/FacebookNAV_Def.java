/*
 * Builds the default native ad layout for the Audience Network channel. It inflates a layout found
 * by name, fills the headline and body from the ad being shown, and registers the view for
 * interaction with only the call-to-action button clickable.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.zenletia.sdk.ads.nativead.BaseNativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.talnefen.xmw_lib.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNAV_Def extends BaseNativeAdView {
    @Override
    protected View onInflateContentView(NativeChannelAd nativeChannelAd, ViewGroup container) {
        Context context = nativeChannelAd.getContext();
        // Requires the channel ad to be a FacebookNativeAd and, just below, its context to be an
        // Activity; either cast throws ClassCastException on another type.
        NativeAd nativeAd = ((FacebookNativeAd) nativeChannelAd).getShownNativeAd();

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // With attachToRoot true, inflate returns the container itself, so the lookups and the
        // interaction registration below all act on the container that now holds the layout.
        View adView = inflater.inflate(ResUtils.getlayout(context, "xmw_fb_nativead"), container, true);

        // Create native UI using the ad metadata.
        TextView title_view = adView.findViewById(ResUtils.getId(context, "xmw_tv_title"));
        TextView body_text_view = adView.findViewById(ResUtils.getId(context, "xmw_tv_body"));
        Button callToActionButton = adView.findViewById(ResUtils.getId(context, "xmw_btn_install"));
        AdIconView native_ad_icon = adView.findViewById(ResUtils.getId(context, "xmw_native_ad_icon"));

        MediaView nativeAdMedia = adView.findViewById(ResUtils.getId(context, "xmw_native_ad_media"));


        nativeAd.getAdIcon();
        String nativeAdBody = nativeAd.getAdBodyText();
        String nativeAdTitle = nativeAd.getAdHeadline();
        body_text_view.setText(nativeAdBody);
        title_view.setText(nativeAdTitle);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(callToActionButton);
        // Media and icon views are passed with the root, and the call-to-action button is the only
        // view listed as clickable.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, native_ad_icon, clickableViews);
        return adView;
    }
}
