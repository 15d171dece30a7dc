/*
 * Builds the on-screen view for a Facebook native ad that has already been moved into the shown
 * slot. It inflates a layout into the container and fills in the call-to-action, body, headline
 * and optional star rating from the ad. It then tags each view with its Facebook component role
 * and registers the layout with the ad. channelAd must be a FacebookNativeAd whose shown ad is
 * set. FacebookNativeAd.onShowWith sets that ad before it inits and shows the view.
 */
package com.zenletia.sdk.ads.channels.fackbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.zenletia.sdk.ads.nativead.BaseNativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.talnefen.xmw_lib.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖屏模板
 */
public class FacebookNAV_pyp2 extends BaseNativeAdView {

    @Override
    protected View onInflateContentView(NativeChannelAd channelAd, ViewGroup adContainer) {
        Context context = adContainer.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // The cast and getShownNativeAd read the ad that onShowWith just handed off, not the one
        // still loading.
        NativeAd nativeAd = ((FacebookNativeAd) channelAd).getShownNativeAd();

        //竖屏模板
        NativeAdLayout layout = (NativeAdLayout) inflater.inflate(
                ResUtils.getlayout(context, "xmw_layout_fb_nativead_portrait2"), adContainer, false);
        // Inflating with attachToRoot false and then adding the view keeps the container's layout
        // params while adding the layout only once.
        adContainer.addView(layout);

        // The icon is a MediaView rather than an ImageView because registerViewForInteraction
        // takes it as the ad's icon view.
        MediaView ivIcon = layout.findViewById(ResUtils.getId(context, "xmw_iv_fb_icon"));
        TextView tvTitle = layout.findViewById(ResUtils.getId(context, "xmw_tv_fb_title"));
        RatingBar rbStar = layout.findViewById(ResUtils.getId(context, "xmw_tv_fb_star"));
        MediaView mvMedia = layout.findViewById(ResUtils.getId(context, "xmw_media_fb_view"));
        TextView tvBody = layout.findViewById(ResUtils.getId(context, "xmw_tv_fb_body"));
        Button btnInstall = layout.findViewById(ResUtils.getId(context, "xmw_btn_fb_install"));

        btnInstall.setText(nativeAd.getAdCallToAction());
        String body = nativeAd.getAdBodyText();
        // The body is always made visible, even when the ad supplies no body text.
        tvBody.setVisibility(View.VISIBLE);
        tvBody.setText(body);
        tvTitle.setText(nativeAd.getAdHeadline());
        NativeAdBase.Rating star = nativeAd.getAdStarRating();
        // With no rating, the bar keeps whatever visibility the layout gives it.
        if (star != null) {
            rbStar.setRating((float) star.getValue());
            rbStar.setVisibility(View.VISIBLE);
        }

        //Tag the ad components and register the CTA button to listen for clicks.
        NativeAdBase.NativeComponentTag.tagView(ivIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(tvBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(tvTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(mvMedia, NativeAdBase.NativeComponentTag.AD_MEDIA);
        NativeAdBase.NativeComponentTag.tagView(btnInstall, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
        // Only the install button goes in the clickable list, so the other tagged views are
        // registered but not listed as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(btnInstall);

        // After registration, the SDK reports impressions and clicks through the listener that
        // onShowWith attached to this ad.
        nativeAd.registerViewForInteraction(
                layout,
                mvMedia,
                ivIcon,
                clickableViews);

        // The returned layout is already a child of adContainer.
        return layout;
    }
}
