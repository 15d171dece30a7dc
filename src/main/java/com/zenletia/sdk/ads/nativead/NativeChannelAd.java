/*
 * Base class for native channel ads that reads a per-page cache time. On show it asks its channel
 * for a NativeAdView built for the current style and hands that view to the subclass through
 * onShowWith. The view's dismissal callback clears the reference and calls onDismissed, while
 * dismiss and destroy release the view directly. The container and style come from the host
 * NativeAd.
 */
package com.zenletia.sdk.ads.nativead;

import android.content.Context;
import android.view.ViewGroup;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.Logger2;

/**
 * 原生广告的子广告，存在于NativeAd中。
 */
public abstract class NativeChannelAd extends BaseChannelAd {

    private ViewGroup container; // 容器
    private String style;

    private NativeAdView nativeAdView; // 显示广告的视图
    protected ExtListener extListener; // NativeAd的Ext接口

    public NativeChannelAd(Context context, TitAd host, TitChannel channel, AdUnit adUnit, String page) {
        super(context, host, channel, adUnit);

        AdType adType = host.getType();
        // The cache key is "<unitAdKey>_<page>", so a configured 30 becomes 30000 ms when the
        // helper accepts it.
        int time = AdDataManager.getInstance().getAdCacheTime(adType.getUnitAdKey(), page);// 取广告缓存时间
        if (CommonUtils.isCustomCacheTime(time)) {
            setCacheTime(time * 1000L);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 此方法控制广告添加的位置。未设置时，广告显示在弹框中。
     * @param container
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void show() {
        if (isShown()) {
            return;
        }
        // When the ad is not ready, show does nothing.
        if (isReady()) {
            // A new view is built on each show, so a style change takes effect at the next show.
            nativeAdView = getChannel().genNativeAdView(style, this);
            if (nativeAdView == null) {
                Logger2.e(getLogTag() + "can't create a native ad view.");
                return;
            }
            nativeAdView.setOnDismissedListener(new NativeAdView.OnDismissedListener() {
                @Override
                public void onDismissed(NativeAdView _nativeAdView) {
                    // The identity check ignores dismissals from an earlier, replaced view, so
                    // they cannot null out or report for the current one.
                    if (nativeAdView == _nativeAdView) { // 只处理当前广告自己的视图
                        nativeAdView = null;
                        NativeChannelAd.this.onDismissed(); // 注意此方法的回调
                    }
                }
            });
            onShowWith(nativeAdView);
        }
    }

    /**
     * 当前广告是否正在展示中。对应的仅当前的广告自己调用{@link #show()}后为true，其它广告调用{@link #show()}后也是返回false。
     * @return
     */
    @Override
    public boolean isShown() {
        // Tracks only this ad's own view, so another ad being shown does not make this true.
        return nativeAdView != null && nativeAdView.isShown();
    }

    /**
     * 真正要显示时调用。
     * @param nativeAdView 调用{@link #show()}时，由NativeAdView子类生成（依据style）。
     */
    protected abstract void onShowWith(NativeAdView nativeAdView);

    /**
     * 设置广告样式。
     * @param style
     */
    public void setStyle(String style) {
        this.style = style;
    }

    public void setExtListener(ExtListener extListener) {
        this.extListener = extListener;
    }

    @Override
    public void dismiss() {
        if (nativeAdView != null) {
            nativeAdView.dismiss();
            nativeAdView = null;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy() runs first, then dismiss() releases any view or dialog still held.
        dismiss(); // 注意这个方法调用，避免dialog等对象未处理
    }

    /**
     * 当广告被dismiss时，需处理的。
     */
    protected abstract void onDismissed();

    public interface ExtListener {
        void onAdImpression(); // 广告被展示后
    }

}
