/*
 * Base for video channel ads. It holds the completion listener that the owning ad installs,
 * applies a per-type cache time from config, and lets subclasses defer a load while the ad is on
 * screen. A subclass calls tryWaitLoad before loading; if it returns true, the load is deferred. A
 * later call to tickWaitLoad then posts one load a second after.
 */
package com.zenletia.sdk.ads.videoad;

import android.content.Context;
import android.os.Handler;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.CommonUtils;

/**
 * 视频广告渠道
 */
public abstract class VideoChannelAd extends BaseChannelAd {

    // 视频播放接口
    public interface ExtListener {
        void onCompleted();
    }
    protected ExtListener extListener;

    /**
     * A Handler built with no looper binds to the looper of the constructing thread, so deferred
     * loads run on that thread.
     */
    protected Handler handler = new Handler();

    /**
     * 构造
     * @param context 上下文
     * @param ad 广告
     * @param channel 渠道类型
     * @param unit 广告源
     */
    public VideoChannelAd(Context context, TitAd ad, TitChannel channel, AdUnit unit) {
        super(context, ad, channel, unit);

        AdType type = ad.getType();
        // The value is multiplied by 1000L and applied only when CommonUtils accepts it, with "3"
        // given as the default. The long multiplication keeps large values from overflowing int;
        // for example, 30 becomes 30000.
        int cacheTime = AdDataManager.getInstance().getAdCacheTime(type.getUnitAdKey(), "3");
        if (CommonUtils.isCustomCacheTime(cacheTime)) {
            setCacheTime(cacheTime * 1000L);
        }
    }

    public void setExtListener(ExtListener extListener) {
        this.extListener = extListener;
    }

    //********************
    // 如果本广告正在展示，稍后再加载
    //********************
    private boolean waitLoad;
    /**
     * The flag is cleared before posting, so one deferred request schedules a single load.
     */
    protected void tickWaitLoad() {
        if (waitLoad) {
            waitLoad = false;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    load();
                }
            }, 1000);
        }
    }

    /**
     * Returns true when a load should be skipped now, either because one is already pending or
     * because the ad is shown. In the shown case it sets the flag for tickWaitLoad.
     */
    protected boolean tryWaitLoad() {
        if (waitLoad) {
            return true;
        }

        if (isShown()) {
            waitLoad = true;
            return true;
        }
        return false;
    }
}
