package com.zenletia.sdk.ads.nativead;

/**
 * 原生广告的视图接口。
 */
public interface NativeAdView {

    /**
     * 加载布局，并执行一次。
     * @param nativeChannelAd
     */
    void init(NativeChannelAd nativeChannelAd);

    /**
     * 显示。
     */
    void show();

    /**
     * 当前广告是否正在展示中。对应的仅当前的广告自己调用{@link #show()}后为true，其它广告调用{@link #show()}后也是返回false。
     * @return
     */
    boolean isShown();

    /**
     * 释放掉所有引用资源，包括contentView，避免再次使用。
     */
    void dismiss();

    /**
     * 设置弹框的dismiss事件回调（当在弹框中使用过{@link #show()}后）。
     * @param onDismissedListener
     */
    void setOnDismissedListener(OnDismissedListener onDismissedListener);
    /**
     * Fires only for dialog-hosted views. The view is passed so owners can ignore stale ones.
     */
    interface OnDismissedListener {
        void onDismissed(NativeAdView nativeAdView);
    }

}
