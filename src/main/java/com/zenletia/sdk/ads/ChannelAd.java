/*
 * One channel's ad bound to a host TitAd, with load, show, dismiss and destroy steps and status
 * queries; AdListener receives load, cache-timeout, show, click and close events.
 */
package com.zenletia.sdk.ads;

import com.zenletia.sdk.bean.AdUnit;

public interface ChannelAd {

    TitAd getHost();

    AdUnit getAdUnit();

    TitChannel getChannel();

    boolean isAutoLoad();

    void setAutoLoad(boolean autoLoad);

    boolean isLoading();

    boolean isReady();

    boolean isShown();

    void load();

    void show();

    void dismiss();

    void destroy();

    void clear();

    void setAdListener(AdListener listener);

    interface AdListener {

        void onLoadSuccess();

        void onLoadFailed();

        void onCacheTimeout();

        void onShown();

        void onClicked();

        void onClosed();

    }

}
