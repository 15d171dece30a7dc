/*
 * Native ad host for one position. It creates its channel ads for that position and keeps a style
 * and an optional container that every channel ad receives, both when they are set on the host and
 * when a channel ad is configured. Each channel ad's impression is forwarded to NativeAdCallback
 * together with that channel ad. Dismissing the host clears the container, so later shows fall
 * back to the dialog.
 */
package com.zenletia.sdk.ads.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseTitAd;
import com.zenletia.sdk.ads.model.AdDataManager;

import java.util.List;

/**
 * 原生广告。
 */
public class NativeAd extends BaseTitAd<NativeAdCallback> {

    private String position; // 位置标识，同样位置id可能对应多个广告位。
    private String style; // 样式
    private ViewGroup container;

    public NativeAd(Context context, AdType adType, String position) {
        super(context, adType);
        this.position = position;
        // The default style passed to channel ads is the empty string, not null.
        setStyle("");
        logTag = String.format("TitAd.State.%s.%s\t\t", getClass().getSimpleName(), position);
        // 配置了"native_load_time"时，用它作为等待时长
        float loadTime = AdDataManager.getInstance().getData().key("native_load_time").floatValue(0f);
        if (loadTime > 0f) {
            // Converts seconds to milliseconds, so 1.5 gives 1500 ms. A missing or non-positive
            // value keeps the inherited wait time.
            waitTime = (long) (loadTime * 1000);
        }
    }

    @Override
    protected void onConfigChannelAd(ChannelAd channelAd) {
        super.onConfigChannelAd(channelAd);
        NativeChannelAd nativeChannelAd = (NativeChannelAd) channelAd;
        nativeChannelAd.setExtListener(new NativeChannelAd.ExtListener() {
            @Override
            public void onAdImpression() {
                if (callback != null) {
                    callback.onAdImpression(channelAd);
                }
            }
        });
        // Channel ads created later pick up the current style and container here.
        nativeChannelAd.setStyle(style);
        nativeChannelAd.setContainer(container);
    }

    @Override
    public void dismiss() {
        // Cleared before super.dismiss(), so every channel ad drops its container reference as
        // well.
        setContainer(null); // 消失时移除容器
        super.dismiss();
    }

    public String getPosition() {
        return position;
    }

    /**
     * 此方法决定将广告加载到哪里。
     * @param container
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
        // Pushes the container to channel ads that already exist; ads created later receive it in
        // onConfigChannelAd.
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd channelAd : channelAds) {
                ((NativeChannelAd) channelAd).setContainer(container);
            }
        }
    }

    /**
     * 设置广告样式。广告若已加载，则使加载的子广告都设置此样式。
     * @param style
     */
    public void setStyle(String style) {
        this.style = style;
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd channelAd : channelAds) {
                ((NativeChannelAd) channelAd).setStyle(style);
            }
        }
    }

    public String getStyle() {
        return style;
    }

    @Override
    protected List<? extends ChannelAd> genChannelAds(TitChannel channel) {
        return channel.genNativeChannelAds(context, this, position);
    }

    /**
     * 子广告销毁时调用。
     * @param channelAd
     */
    @Override
    protected void onDestroyChannel(ChannelAd channelAd) {
        ((NativeChannelAd) channelAd).setExtListener(null);
        // The listener is cleared first, so a destroyed channel ad can no longer report
        // impressions to the callback.
        super.onDestroyChannel(channelAd);
    }

}
