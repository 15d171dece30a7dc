/*
 * Progress screen with a native ad. The host's native ad is placed into the content container with
 * style "p_y_p_2" and shown, while a point progress bar fills over a configured time. When the
 * timer ends, the next row appears with a scale animation and an icon chosen by whether the host
 * has a ready screen. Clicking the button moves to the next screen. The native ad is dismissed and
 * the timer cancelled when the view is destroyed.
 */
package com.zenletia.sdk.ads.wel;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.base.CommonAdCallback;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.ads.nativead.NativeAd;
import com.zenletia.sdk.db.TitCacheDB;
import com.talnefen.xmw_lib.utils.ObjectAnimatorUtils;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.view.Xmw_Progressbar_point;

public class Fragment_pyp2 extends BaseFragment {

    private static final float DEF_LOADING_TIME = 6f;

    private CountDownTimer countDownTimer;
    private Xmw_Progressbar_point pbpProgress;
    private View llNext;
    private ImageButton ibNext;
    private ViewGroup content;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 强制竖屏
        if (splashHost instanceof Activity) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        content = view.findViewById(ResUtils.getId(getContext(), "zenletia_layout_content"));
        NativeAd nativeAd = splashHost.getTitAds().getNativeAd();
        nativeAd.setContainer(content);
        nativeAd.setStyle("p_y_p_2");
        nativeAd.setCallback(new CommonAdCallback() {
            @Override
            public void onShown(ChannelAd channelAd) {
                // Every shown event adds to the launch screen count under "p_y_p_2".
                TitCacheDB.getInstance(getContext()).addLaunchScreenShowCount("p_y_p_2");
            }
        });
        // Container, style and callback are all set before show, so the first display uses them.
        nativeAd.show(null);

        pbpProgress = view.findViewById(ResUtils.getId(getContext(), "zenletia_pbp_progress"));
        llNext = view.findViewById(ResUtils.getId(getContext(), "zenletia_ll_next"));
        ibNext = view.findViewById(ResUtils.getId(getContext(), "zenletia_ib_next"));
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashHost.onNextScreen();
            }
        });

        // The value is in seconds and falls back to 6 s when it is zero or below, so 6 s becomes
        // 6000 ms.
        float realTime = AdDataManager.getInstance().getData().key("pn_load_time").floatValue(DEF_LOADING_TIME);
        float loadTime = realTime <= 0 ? DEF_LOADING_TIME : realTime;
        final long totalTime = (long) (loadTime * 1000);
        // 100 steps: 6000 ms gives 60 ms per tick, and at least 1 ms, since it divides below.
        // Progress moves through 0–99 on ticks and reaches 100 in onFinish.
        final long tickTime = Math.max(1, (long) (totalTime / 100f));
        countDownTimer = new CountDownTimer(totalTime, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, 3000 ms elapsed of 6000 at 60 ms per tick gives progress 50.
                int progress = (int) ((totalTime - millisUntilFinished) / tickTime);
                pbpProgress.setProgress(progress);
            }

            @Override
            public void onFinish() {
                pbpProgress.setProgress(100);
                llNext.setVisibility(View.VISIBLE);
                ObjectAnimatorUtils.scaleAnimator(llNext);
                if (splashHost.haveReadyScreen()) {
                    ibNext.setImageResource(ResUtils.getDrawable(getContext(), "xmw_next"));
                } else {
                    ibNext.setImageResource(ResUtils.getDrawable(getContext(), "tit_icon_start"));
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The native ad's container belongs to this view, so the ad is dismissed with it.
        // Cancelling the timer keeps ticks from reaching the released views.
        splashHost.getTitAds().getNativeAd().dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected String getResLayout() {
        return "zenletia_ads_wel_fragment_pyp2";
    }
}
