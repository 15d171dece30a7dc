/*
 * Builds the custom portrait native layout for an AdmobNativeAd. It inflates a
 * UnifiedNativeAdView, adds it to the parent, registers the asset views, then switches to a video
 * arrangement when the ad has video content. Each asset is then filled through the registered
 * views, hiding those whose asset is absent, and the ad is bound last. View ids are resolved by
 * name through ResUtils, and the layout root must be a UnifiedNativeAdView for the cast to hold.
 */
package com.zenletia.sdk.ads.channels.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenletia.sdk.ads.nativead.BaseNativeAdView;
import com.zenletia.sdk.ads.nativead.NativeChannelAd;
import com.talnefen.xmw_lib.utils.ResUtils;

/**
 * 使用自定义样式的UnifiedNativeAd
 *
 */

public class AdmobNAV_pyp2 extends BaseNativeAdView {
    @Override
    protected View onInflateContentView(NativeChannelAd nativeAd, ViewGroup parent) {
        UnifiedNativeAd unifiedNativeAd = ((AdmobNativeAd)nativeAd).getShownUnifiedNativeAd();

        Context context = parent.getContext();

        // With attachToRoot false, inflate returns the inflated root rather than parent, which is
        // what allows the cast; addView then attaches it.
        UnifiedNativeAdView view = (UnifiedNativeAdView)LayoutInflater.from(context)
                .inflate(ResUtils.getlayout(parent.getContext(),
                        "xmw_layout_ab_nativead_portrait2"), parent, false);

        parent.addView(view);

        ImageView icon = view.findViewById(ResUtils.getId(context, "xmw_iv_icon"));
        TextView title = view.findViewById(ResUtils.getId(context, "xmw_tv_title"));
        RatingBar star = view.findViewById(ResUtils.getId(context, "xmw_tv_star"));
        TextView store = view.findViewById(ResUtils.getId(context, "xmw_tv_store"));

        MediaView media_view = view.findViewById(ResUtils.getId(context, "xmw_media_view"));
        TextView body = view.findViewById(ResUtils.getId(context, "xmw_tv_body"));
        // Section shown only for video ads; body_v and button_v below belong to the video
        // arrangement.
        LinearLayout media_view_lay = view.findViewById(ResUtils.getId(context, "xmw_ll_has_video"));

        TextView body_v = view.findViewById(ResUtils.getId(context, "xmw_tv_body2"));

        Button button = view.findViewById(ResUtils.getId(context,"xmw_btn_install"));
        Button button_v = view.findViewById(ResUtils.getId(context, "xmw_btn_install2"));
        View view_button = view.findViewById(ResUtils.getId(context, "xmw_ll_btn_bottom"));

        // Registration comes before the filling below, which reads views back through the getters,
        // so a body view swapped in the video case receives the body text.
        view.setMediaView(media_view);
        view.setHeadlineView(title);
        view.setIconView(icon);
        view.setStarRatingView(star);
        view.setBodyView(body);
        view.setCallToActionView(button);
        view.setStoreView(store);

        VideoController vc = unifiedNativeAd.getVideoController();

        // 有视频内容时切换到视频布局
        if(vc.hasVideoContent()){

            // For video ads the body text moves to body_v and the media section appears, while the
            // plain button, plain body and bottom button row are hidden.
            view.setBodyView(body_v);
            media_view_lay.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            body.setVisibility(View.GONE);
            // The bottom button row may be absent from the layout, hence the null check.
            if(view_button != null)
                view_button.setVisibility(View.GONE);
            vc.getAspectRatio();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

        }

        // A store line appears only when the ad names a store; otherwise it takes no space.
        if(unifiedNativeAd.getStore() == null) {
            view.getStoreView().setVisibility(View.GONE);
        }else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView)view.getStoreView()).setText(unifiedNativeAd.getStore());
        }
        if(unifiedNativeAd.getHeadline() != null) {
            ((TextView)view.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        }

        // A missing body leaves its view INVISIBLE, keeping its space, whereas missing store, icon
        // or rating use GONE.
        if(unifiedNativeAd.getBody() == null) {
            view.getBodyView().setVisibility(View.INVISIBLE);
        }else {
            ((TextView)view.getBodyView()).setText(unifiedNativeAd.getBody());
        }
        // The call to action goes on both buttons, button_v only when the layout has it; with
        // none, both keep their layout text.
        if(unifiedNativeAd.getCallToAction() != null) {
            button.setText(unifiedNativeAd.getCallToAction());
            if(button_v!=null){
                button_v.setText(unifiedNativeAd.getCallToAction());
            }
        }
        if(unifiedNativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        }else {
            ((ImageView)view.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }

        // The rating arrives as a Double and is passed to the RatingBar as a float, for example
        // 4.5 becomes 4.5f.
        if(unifiedNativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.GONE);
        }else {
            ((RatingBar)view.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }



        // Bound only after every asset view is registered and filled.
        view.setNativeAd(unifiedNativeAd);

        return view;
    }
}
