/*
 * Progress display with banners. Five task labels fill in percentages over a configured time while
 * the host shows top and bottom banners, and a next button appears when the time ends. Labels are
 * read from the layout once and reused as the prefix of each percent text. Each tick maps elapsed
 * time onto a task index and percent, and tasks skipped between ticks are shown as complete.
 * Clicking next asks the host for the next screen, and the banner is dismissed when the view is
 * destroyed.
 */
package com.zenletia.sdk.ads.wel;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.base.CommonAdCallback;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.db.TitCacheDB;
import com.talnefen.xmw_lib.utils.ObjectAnimatorUtils;
import com.talnefen.xmw_lib.utils.ResUtils;

public class Fragment_pyp1 extends BaseFragment {

    private CountDownTimer countDownTimer;
    private ImageButton ibNext;
    private String[] taskStrings;
    private TextView[] taskViews;
    private int currentTask;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ibNext = view.findViewById(ResUtils.getId(getContext(), "zenletia_ib_next"));
        ibNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                splashHost.onNextScreen();
            }
        });

        TextView tvTitle = view.findViewById(ResUtils.getId(getContext(), "zenletia_tv_title"));
        SpannableString strSpannable = new SpannableString(tvTitle.getText());
        ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#db7b14"));
        // Span ranges are [start, end), so characters 0 and 5 of the title get the accent color.
        // Each range needs its own span object, because setting the same object again only moves
        // it.
        strSpannable.setSpan(fSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fSpan = new ForegroundColorSpan(Color.parseColor("#db7b14"));
        strSpannable.setSpan(fSpan, 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(strSpannable);

        String[] resKeys = new String[]{"xmw_tv_down_img","xmw_tv_down_files","xmw_tv_unzip_img","xmw_tv_unzip_file","xmw_tv_create_folders"};
        taskStrings = new String[resKeys.length];
        taskViews = new TextView[resKeys.length];
        // taskStrings keeps each label's original text, so percent updates rebuild from it rather
        // than appending to already updated text.
        for (int i=0;i<resKeys.length;i++) {
            int resId = ResUtils.getId(getContext(), resKeys[i]);
            taskViews[i] = view.findViewById(resId);
            taskStrings[i] = taskViews[i].getText().toString();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        splashHost.getTitAds().dismissBanner();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        currentTask = 0;
        // 默认加载时间是任务数量的一半
        float defTotalTime = taskViews.length * 0.5f;
        // The value is in seconds and falls back to the default when it is zero or below. With
        // five tasks the default is 2.5 s, which becomes 2500 ms.
        float realTime = AdDataManager.getInstance().getData().key("pb_load_time").floatValue(defTotalTime);
        realTime = realTime <= 0 ? defTotalTime : realTime;
        final long totalTime = (long) (realTime * 1000);
        // Each task is split into 100 steps, so 2500 ms / 500 = 5 ms per tick, and at least 1 ms.
        final long tickTime = Math.max(1, totalTime / (taskViews.length * 100));

        //进度条效果
        countDownTimer = new CountDownTimer(totalTime, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // curTime counts elapsed steps out of tasks * 100, whatever the tick length. For
                // example, 1234 ms of 2500 gives 246, which is task 2 at 46%.
                int curTime = (int) ((totalTime - millisUntilFinished) * taskViews.length * 100 / totalTime);
                int cTaskId = curTime / 100;

                int cTaskPer = curTime % 100;
                //跳过的任务直接显示为100%
                if (cTaskId > currentTask) {
                    for (int i=currentTask + 1;i<cTaskId;i++) {
                        taskViews[i].setText(String.format("%s%s%%", taskStrings[i], 100));
                        taskViews[i].setVisibility(View.VISIBLE);
                    }
                    taskViews[cTaskId].setVisibility(View.VISIBLE);
                    taskViews[currentTask].setText(String.format("%s%s%%", taskStrings[currentTask], 100));
                    currentTask = cTaskId;
                }

                // Runs on every tick, so the current task's percent updates even when the task
                // index is unchanged.
                taskViews[cTaskId].setText(String.format("%s%s%%", taskStrings[cTaskId], cTaskPer));
            }

            @Override
            public void onFinish() {
                // The last task reached can stop below 100 on its final tick, so onFinish
                // completes it here.
                taskViews[currentTask].setText(String.format("%s%s%%", taskStrings[currentTask], 100));
                // The button icon depends on whether the host has another screen ready.
                if (splashHost.haveReadyScreen()) {
                    ibNext.setImageResource(ResUtils.getDrawable(getContext(), "xmw_next"));
                } else {
                    ibNext.setImageResource(ResUtils.getDrawable(getContext(), "tit_icon_start"));
                }
                ibNext.setVisibility(View.VISIBLE);
                ObjectAnimatorUtils.scaleAnimator(ibNext);
            }
        };
        countDownTimer.start();

        // One callback is shared by both banners, so the count is added once for the pair, the
        // first time either is shown.
        CommonAdCallback impressionCallback = new CommonAdCallback() {
            boolean impression;

            @Override
            public void onShown(ChannelAd channelAd) {
                if (impression) return;
                TitCacheDB.getInstance(getContext()).addLaunchScreenShowCount("p_y_p_1");
                impression = true;
            }
        };
        splashHost.getTitAds().getTopBannerAd().setCallback(impressionCallback);
        splashHost.getTitAds().getBottomBannerAd().setCallback(impressionCallback);
        splashHost.getTitAds().showBannerAd(1003, true, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops any further ticks and the onFinish call.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected String getResLayout() {
        return "zenletia_ads_wel_fragment_pyp1";
    }
}
