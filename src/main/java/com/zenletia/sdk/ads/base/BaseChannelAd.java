/*
 * Shared state and reload scheduling for one channel's ad unit. Subclasses report results through
 * onLoadSuccess and onLoadFailed. These notify the listener and, when autoLoad is on, schedule a
 * reload on the handler: after cacheTime on success if it is positive, and after two minutes on
 * failure. A scheduled reload clears the ad, loads again if the host allows it or else reports
 * failure, and then sends onCacheTimeout. After destroy no further reloads are scheduled.
 */
package com.zenletia.sdk.ads.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.Logger2;

public abstract class BaseChannelAd implements ChannelAd {

    protected Context context;
    protected TitAd host;
    private TitChannel channel;
    protected AdListener adListener;
    protected AdUnit adUnit;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so construction must
     * happen on a looper thread, and all callbacks run there.
     */
    private Handler handler = new Handler();
    private boolean autoLoad;
    private Runnable delayLoadRunnable = null;
    /**
     * Zero by default, meaning a successful load schedules no reload.
     */
    private long cacheTime;
    /**
     * 120000 ms, used for retries after failure whatever the cache time is.
     */
    private static final long FAILED_RELOAD_TIME = 2 * 60 * 1000;

    public BaseChannelAd(Context context, TitAd host, TitChannel channel, AdUnit adUnit) {
        this.context = context;
        this.host = host;
        this.channel = channel;
        this.adUnit = adUnit;
    }

    public AdUnit getAdUnit() {
        return adUnit;
    }

    public TitAd getHost() {
        return host;
    }

    public TitChannel getChannel() {
        return channel;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public void setAutoLoad(boolean auto) {
        autoLoad = auto;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        // With the handler null, delayLoad and cancelDelayLoad do nothing; failNow uses the
        // handler unchecked, so it must run before destroy.
        handler = null;
    }

    @NonNull
    public String toString() {
        // adUnit must be non-null here and in getLogTag.
        return String.format("%s | %s", channel, adUnit.id);
    }

    public void setCacheTime(long time) {
        cacheTime = time;
    }

    /**
     * Callers stop loading when this returns true, because the failure has already been queued.
     */
    protected boolean emptyUnitId() {
        if (TextUtils.isEmpty(adUnit.id)) {
            Logger2.d(getLogTag() + " adUnit.id is empty");
            failNow();
            return true;
        }
        return false;
    }

    protected boolean notActivity() {
        if (!(context instanceof Activity)) {
            Logger2.d(getLogTag() + " context isn't a activity");
            failNow();
            return true;
        }
        return false;
    }

    protected void failNow() {
        // Posting delivers the failure after the current load call returns, ahead of any other
        // queued message.
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onLoadFailed();
                }
            }
        });
    }

    protected void onLoadSuccess() {
        if (adListener != null) {
            adListener.onLoadSuccess();
        }

        // Cancelling first keeps at most one reload pending; a new result replaces any earlier
        // schedule.
        cancelDelayLoad();
        if (!autoLoad) {
            return;
        }

        // E.g. cacheTime 30000 reloads the ad 30 s after this success.
        if (cacheTime > 0) {
            delayLoad(cacheTime);
        }

        Logger2.d(getLogTag() + " <onLoad> Success: " + System.currentTimeMillis() / 1000);
    }

    protected void onLoadFailed() {
        if (adListener != null) {
            adListener.onLoadFailed();
        }

        cancelDelayLoad();
        if (!autoLoad) {
            return;
        }
        delayLoad(FAILED_RELOAD_TIME);
    }

    protected String getLogTag() {
        return String.format("TitAd.%s[channel=%s,adUnit.id=%s]: ", getClass().getSimpleName(), channel, adUnit.id);
    }

    private void cancelDelayLoad() {
        if (handler != null && delayLoadRunnable != null) {
            handler.removeCallbacks(delayLoadRunnable);
        }
        delayLoadRunnable = null;
    }

    private void delayLoad(long delayTime) {
        if (handler == null) {
            return;
        }

        delayLoadRunnable = new Runnable() {
            @Override
            public void run() {
                // The identity check makes a superseded runnable do nothing if it still runs.
                if (delayLoadRunnable == this) {
                    // Cleared before load(), so a result reported inside load() schedules a fresh
                    // reload instead of cancelling this one.
                    delayLoadRunnable = null;
                    clear();
                    if (host.canLoad(BaseChannelAd.this)) {
                        load();
                    } else {
                        // If autoLoad is on, this failure schedules another attempt two minutes
                        // later.
                        onLoadFailed();
                    }
                    // Sent after the reload attempt whether or not the host allowed the load.
                    if (adListener != null) {
                        adListener.onCacheTimeout();
                    }
                }
            }
        };
        handler.postDelayed(delayLoadRunnable, delayTime);
    }
}
