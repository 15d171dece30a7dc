/*
 * Contract for one ad slot, generic over its AdCallback type. It groups ChannelAd instances
 * reachable by index, counts load successes and failures, exposes an AdState, and shows through a
 * per-call OnceAdCallback.
 */
package com.zenletia.sdk.ads;

/**
 * TitAd 接口
 */
public interface TitAd<T extends AdCallback> {

    void init();

    boolean isFastShow();

    void setFastShow(boolean fastShow);

    boolean isAutoLoad();

    void setAutoLoad(boolean autoLoad);

    AdType getType();

    void load();

    void show(OnceAdCallback callback);

    void setShowLoading(boolean showLoading);

    void dismiss();

    void destroy();

    boolean canLoad(ChannelAd channelAd);

    int getChannelAdCount();

    ChannelAd getChannelAd(int index);

    int getLoadSuccessChannelAdCount();

    int getLoadFailedChannelAdCount();

    AdState getState();

    void setCallback(T callback);

}
