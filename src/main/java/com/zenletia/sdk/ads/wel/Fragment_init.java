/*
 * Opening splash screen: it spins the logo, starts SDK initialization and waits for a ready screen
 * before telling the host to start showing. Initialization counts as finished on SDK success,
 * failure or after MAX_INIT_TIME, whichever comes first, and the initialed flag turns the later
 * calls into no-ops. A 2.2 s timer then polls the host about every 0.4 s. It starts showing as
 * soon as a screen is ready, or unconditionally when time runs out.
 */
package com.zenletia.sdk.ads.wel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnefen.xmw_lib.XmwSDk;
import com.talnefen.xmw_lib.base.BaseData;
import com.talnefen.xmw_lib.listener.InitListener;
import com.talnefen.xmw_lib.utils.ResUtils;

public class Fragment_init extends BaseFragment {

    // 初始化SDK超过这个时间，则不再等待
    private static final long MAX_INIT_TIME = 1500;

    private boolean initialed;
    private Handler handler;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();
        initialed = false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View iconView = view.findViewById(ResUtils.getId(getContext(), "xmw_iv"));
        // Rotates from the current angle to 360 degrees in 800 ms at constant speed, restarting
        // forever.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 360);
        animator.setDuration(800);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseData.isinit = true;
        XmwSDk.getInstance().init(getActivity(), new InitListener() {
            @Override
            public void initSuccess() {
                finishInit();
            }

            @Override
            public void initFail() {
                finishInit();
            }
        });

        // Caps the wait for the SDK at 1500 ms. onDestroy removes this post together with any
        // other pending messages.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finishInit();
            }
        }, MAX_INIT_TIME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Runs at most once per instance, since initialed is reset only in onCreate. The host hears
     * onSdkInitFinished before any show attempt.
     */
    private void finishInit() {
        if (initialed) {
            return;
        }
        initialed = true;
        splashHost.onSdkInitFinished();

        // With 400 ms ticks over 2200 ms, readiness is checked roughly five times before onFinish.
        new CountDownTimer(2200, 400) {
            boolean showing;
            boolean tryStartShow() {
                if (showing) return true;
                if (splashHost.haveReadyScreen()) {
                    showing = true;
                    splashHost.onStartShowScreen();
                    return true;
                }
                return false;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (tryStartShow()) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // tryStartShow returns true once showing has started, so onStartShowScreen is
                // called once either way.
                if (!tryStartShow()) {
                    splashHost.onStartShowScreen();
                }
            }
        }.start();
    }

    @Override
    protected String getResLayout() {
        return "xmw_layout_splash_logo_portrait";
    }
}
