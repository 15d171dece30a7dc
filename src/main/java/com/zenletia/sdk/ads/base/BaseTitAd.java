/*
 * Manages one ad slot made of several channel ads. It builds them from the type's channel keys,
 * orders them by weight, decides which ready ad to show and folds their load results into one slot
 * state. Each channel ad's load result re-runs tryShowChannelAd in test mode to refresh that
 * state. Events go both to the long-lived callback and to showCallback, which belongs to the
 * current show. When show finds nothing to show yet, it sets showing and may open a loading dialog
 * with a waitTime timer; onLoadChanged then retries until an ad is shown or none can be, or the
 * timer ends the wait. init must run first, because channelAds is null until then and again after
 * destroy.
 */
package com.zenletia.sdk.ads.base;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.zenletia.sdk.ads.AdCallback;
import com.zenletia.sdk.ads.AdState;
import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.ChannelAd;
import com.zenletia.sdk.ads.OnceAdCallback;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitApp;
import com.zenletia.sdk.ads.TitChannel;
import com.talnefen.xmw_lib.dialog.Dialog_Load;
import com.talnefen.xmw_lib.utils.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BaseTitAd<T extends AdCallback> implements TitAd<T> {
    /**
     * Number of top-weighted ads that get load priority. In normal mode, these ads are waited for
     * before any lower ad may be shown.
     */
    private static final int PRIOR_AD_COUNT = 3;
    /**
     * Copied to each channel ad in init, and pushed to existing ads by setAutoLoad.
     */
    private boolean autoLoad = true; //广告自动加载默认为true
    protected String logTag;
    protected Context context;
    protected AdType type;
    //每个广告位对应几个渠道的广告
    protected List<ChannelAd> channelAds;
    //总等待时间
    protected long waitTime = 3000;
    /**
     * Long-lived listener for every channel event and slot state change, while showCallback only
     * covers the current show.
     */
    protected T callback;
    /**
     * Null until init sets EMPTY; afterwards updateState only ever stores LOADING, READY or
     * PENDING.
     */
    private AdState state;
    /**
     * When true, tryShowChannelAd shows the first ready ad in list order without waiting on
     * higher-weighted ads that are still loading.
     */
    private boolean fastShow;
    private boolean showLoading;
    //注意！！！这个是单次改变。注意及时重置。
    private AdState showState = null;
    private Dialog_Load loadDialog;
    private CountDownTimer dialogTimer;
    /**
     * True while a show call is waiting for loads; onLoadChanged retries and the dialog timer acts
     * only while it is set.
     */
    private boolean showing;
    protected OnceAdCallback showCallback;

    public BaseTitAd(Context context, AdType type) {
        this.context = context;
        this.type = type;
        logTag = "TitAd.State." + this.getClass().getSimpleName() + "\t\t";
    }

    @Override
    public AdType getType() {
        return type;
    }

    /**
     * 根据渠道的状态计算出广告位的状态
     */
    @Override
    public AdState getState() {
        // Returns the value cached by updateState, which is null before init.
        return state;
    }

    @Override
    public void init() {
        channelAds = new ArrayList<>();
        // EMPTY lasts only until updateState at the end of init, which reports the change through
        // onStateChanged before onInitialed fires.
        this.state = AdState.EMPTY;
        List<String> channelKeys = type == null ? null : type.getChannelKeys(context);
        if (channelKeys != null && channelKeys.size() > 0) {
            for (String key : channelKeys) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                // Keys with no registered channel are skipped without notice.
                TitChannel channel = TitApp.getInstance(context).getChannel(key);
                if (channel == null) {
                    continue;
                }

                // The subclass decides which ad objects a channel yields for this slot; a null or
                // empty list adds nothing.
                List<? extends ChannelAd> list = genChannelAds(channel);
                if (list != null && list.size() > 0) {
                    for (final ChannelAd ca : list) {
                        ca.setAdListener(new ChannelAd.AdListener() {
                            @Override
                            public void onLoadSuccess() {
                                if (callback != null) {
                                    callback.onLoadSuccess(ca);
                                }
                                // Test-only evaluation, so nothing is shown here and the result
                                // only refreshes the slot state; onLoadChanged then performs the
                                // real show if one is waiting.
                                updateState(tryShowChannelAd(fastShow, true));
                                onLoadChanged();
                            }

                            @Override
                            public void onLoadFailed() {
                                if (callback != null) {
                                    callback.onLoadFailed(ca);
                                }
                                updateState(tryShowChannelAd(fastShow, true));
                                onLoadChanged();
                            }

                            @Override
                            public void onCacheTimeout() {
                                // An expired cache changes readiness, so the state is recomputed,
                                // but no load-finished event or show retry follows.
                                updateState(tryShowChannelAd(fastShow, true));
                                Logger2.d(logTag + "onCacheTimeout: " + ca);
                                printState();
                            }

                            @Override
                            public void onClosed() {
                                if (callback != null) {
                                    callback.onClosed(ca);
                                }
                                if (showCallback != null) {
                                    // The one-shot callback receives no close data from this slot.
                                    showCallback.onClosed(null);
                                }
                            }

                            @Override
                            public void onShown() {
                                if (callback != null) {
                                    callback.onShown(ca);
                                }
                                if (showCallback != null) {
                                    showCallback.onShown();
                                }
                            }

                            @Override
                            public void onClicked() {
                                if (callback != null) {
                                    callback.onClicked(ca);
                                }
                                if (showCallback != null) {
                                    showCallback.onClicked();
                                }
                            }
                        });
                        ca.setAutoLoad(autoLoad);
                        // The subclass hook runs after the listener and autoLoad are set and
                        // before the ad joins the list.
                        onConfigChannelAd(ca);
                        channelAds.add(ca);
                    }//end foreach channel ad
                }
            }

            // Sorted descending by AdUnit.sort, so index 0 holds the highest weight. For sorts 5
            // and 2, the compare gives 2 - 5 = -3, which places 5 first. Every priority rule below
            // depends on this order.
            Collections.sort(channelAds, new Comparator<ChannelAd>() {
                @Override
                public int compare(ChannelAd o1, ChannelAd o2) {
                    //根据权重排序，从大到小
                    return o2.getAdUnit().sort - o1.getAdUnit().sort;
                }
            });
        }

        printState();
        // Runs even with no ads: with an empty list the scan returns 0, so the state becomes
        // PENDING.
        updateState(tryShowChannelAd(fastShow, true));
        if (callback != null) {
            callback.onInitialed();
        }
    }

    @Override
    public int getChannelAdCount() {
        return channelAds == null ? 0 : channelAds.size();
    }

    @Override
    public ChannelAd getChannelAd(int i) {
        // No bounds or null check is made; index 0 is the highest-weighted ad after init's sort.
        return channelAds.get(i);
    }

    @Override
    public int getLoadSuccessChannelAdCount() {
        int count = 0;
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd ad : channelAds) {
                if (ad.isReady()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getLoadFailedChannelAdCount() {
        int count = 0;
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd ad : channelAds) {
                // Counts every ad that is neither loading nor ready, which includes ads that were
                // never loaded.
                if (!ad.isLoading() && !ad.isReady()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public boolean isFastShow() {
        return fastShow;
    }

    @Override
    public void setFastShow(boolean fastShow) {
        this.fastShow = fastShow;
    }

    @Override
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd ad : channelAds) {
                ad.setAutoLoad(autoLoad);
            }
        }
    }

    @Override
    public boolean isAutoLoad() {
        return autoLoad;
    }

    /**
     * Allows a load for any of the first PRIOR_AD_COUNT ads, or for a lower ad only when no ad
     * ahead of it is ready; an ad not in the list is refused. With five ads where index 1 is
     * ready, index 4 gets false; if none of indexes 0 to 3 is ready, it gets true.
     */
    @Override
    public boolean canLoad(ChannelAd ad) {
        boolean ret = false;
        if (channelAds != null && channelAds.size() > 0) {

            int index = -1;
            int preAdReadyCount = 0;
            for (int i = 0; i < channelAds.size(); i++) {
                ChannelAd ca = channelAds.get(i);
                // Identity comparison; readiness is counted only for the ads before this one.
                if (ca == ad) {
                    index = i;
                    break;
                }
                if (ca.isReady()) {
                    preAdReadyCount++;
                }
            }//end for channelAd

            if (index >= 0) {
                //在前个就绪广告没有的情况下ad也加载
                if (index < PRIOR_AD_COUNT || preAdReadyCount == 0) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    @Override
    public void load() {
        if (channelAds == null || channelAds.size() == 0) {
            return;
        }

        // Ready ads are loaded again too; only ads already loading are skipped.
        for (ChannelAd ad : channelAds) {
            if (ad.isLoading()) {
                continue;
            }
            ad.load();
        }
        printState();
    }

    @Override
    public void show(OnceAdCallback adCallback) {
        if (channelAds == null || channelAds.size() == 0) {
            return;
        }

        showCallback = adCallback;
        // The snapshot is taken before the showing check, so a repeated call during a wait swaps
        // in the new callback and keeps waiting rather than starting a second attempt.
        showState = getState();
        if (showing) {
            return;
        }
        loadNeeded();
        int ret = tryShowChannelAd(fastShow, false);
        switch (ret) {
            // Higher-priority ads are still loading, so the show waits for onLoadChanged or the
            // timer.
            case -1:
                showing = true;
                if (showLoading) {
                    showLoadDialog();
                }
                break;
            // Nothing is ready and nothing is loading, so the slot stays waiting and reloads every
            // ad, leaving onLoadChanged or the timer to end the show.
            case 0:
                showing = true;
                if (showLoading) {
                    showLoadDialog();
                }
                load();
                break;
            case 1:
                showing = false;
                printState();
                break;
            default:
                showing = false;
                break;
        }
        printState();
    }

    @Override
    public void dismiss() {
        if (channelAds == null || channelAds.size() == 0) {
            return;
        }

        if (showing) {
            showing = false;
        }
        // Only ads reporting isShown are dismissed. The loading dialog is left to its timer, whose
        // onFinish then finds showing false and only closes it.
        for (ChannelAd ad : channelAds) {
            if (ad.isShown()) {
                ad.dismiss();
            }
        }
        // With showState cleared, the next state change only records the new state instead of
        // notifying a callback.
        showState = null;
        showCallback = null;
    }

    @Override
    public void setCallback(T callback) {
        this.callback = callback;
    }

    @Override
    public void destroy() {
        showState = null;
        showCallback = null;
        // A show waiting for a load ends here, with its loading dialog and timer.
        showing = false;
        dismissLoadDialog();
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd ad : channelAds) {
                onDestroyChannel(ad);
            }
        }
        // After this, show, load and dismiss return at once, and init must run again before the
        // slot can be reused.
        channelAds = null;
    }

    /**
     * The listener is removed before destroy, so this slot receives no further events from the ad.
     */
    protected void onDestroyChannel(ChannelAd ad) {
        ad.setAdListener(null);
        ad.destroy();
    }

    /**
     * 当某个渠道的广告数据加载成功或者失败，都会触发这个事件
     */
    protected void onLoadChanged() {
        if (channelAds != null && channelAds.size() > 0) {
            int loadingCount = 0;
            for (ChannelAd ad : channelAds) {
                if (ad.isLoading()) {
                    loadingCount++;
                }
            }
            // Fires whenever a load result leaves no ad loading, not once per call to load.
            if (loadingCount == 0) {
                printState();
                if (callback != null) {
                    callback.onLoadFinished();
                }
            }

            if (showing) {
                // Real show attempt for a waiting show. A result of 1 shows an ad and 0 means none
                // can be shown; both end the wait and close the dialog, while -1 keeps waiting.
                int ret = tryShowChannelAd(fastShow, false);
                switch (ret) {
                    case 1:
                    case 0:
                        showing = false;
                        printState();
                        dismissLoadDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Walks in weight order, starting loads on idle ads, and stops at the first ready ad, leaving
     * lower ads alone. For [failed, loading, ready, failed] it loads index 0, skips index 1 and
     * stops at index 2.
     */
    private void loadNeeded() {
        for (ChannelAd ad : channelAds) {
            if (ad.isReady()) {
                break;
            }
            if (ad.isLoading()) {
                continue;
            }
            ad.load();
        }
    }

    /**
     * @return -1 还在加载中, 需要等待; 1 已经找到了可以立即显示的广告; 0 没找到
     */
    protected int tryShowChannelAd(boolean fastShow, boolean testOnly) {
        // Fast mode scans the whole list and shows the first ready ad. Otherwise the first
        // PRIOR_AD_COUNT ads are checked and the first ready one among them is shown. If none of
        // them is ready but any is loading, the result is -1 even when a lower ad is ready; only
        // then is the rest of the list scanned in fast mode. For [loading, failed, failed, ready],
        // normal mode gives -1 and fast mode shows index 3.
        if (fastShow) {
            return tryFastShowChannelAd(0, testOnly);
        } else {
            int allowCount = Math.min(PRIOR_AD_COUNT, channelAds.size());
            int loadingCount = 0;
            for (int i = 0; i < allowCount; i++) {
                ChannelAd ad = channelAds.get(i);
                if (ad.isLoading()) {
                    loadingCount++;
                } else if (ad.isReady()) {
                    // With testOnly the state is left alone; callers pass the result to
                    // updateState themselves.
                    if (!testOnly) {
                        ad.show();
                        // The shown ad is loaded again right after show so it can become ready for
                        // the next show.
                        ad.load();
                        updateState(1);
                    }
                    return 1;
                }
            }
            if (loadingCount > 0) {
                if (!testOnly) {
                    updateState(-1);
                }
                return -1;
            } else {
                return tryFastShowChannelAd(allowCount, testOnly);
            }
        }
    }

    private int tryFastShowChannelAd(int start, boolean testOnly) {
        int loadingCount = 0;
        for (int i = start; i < channelAds.size(); i++) {
            ChannelAd ad = channelAds.get(i);
            if (ad.isLoading()) {
                // Used only as a flag: any loading ad from start onward makes the result -1.
                if (loadingCount == 0) {
                    loadingCount = 1;
                }
            } else if (ad.isReady()) {
                if (!testOnly) {
                    ad.show();
                    ad.load();
                    updateState(1);
                }
                return 1;
            }
        }
        if (loadingCount != 0) {
            if (!testOnly) {
                updateState(-1);
            }
            return -1;
        } else {
            if (!testOnly) {
                updateState(0);
            }
            return 0;
        }
    }

    /**
     * 0 and any other value map to PENDING; EMPTY is never produced here.
     */
    private AdState toState(int ret) {
        switch (ret) {
            case -1:
                return AdState.LOADING;
            case 1:
                return AdState.READY;
            default:
                return AdState.PENDING;
        }
    }

    private void updateState(int ret) {
        AdState oldState = state;
        AdState newState = toState(ret);
        // The callback hears only real changes, but showState is passed every new state.
        if (oldState != newState) {
            state = newState;
            if (callback != null) {
                callback.onStateChanged(oldState, newState);
            }
        }
        setShowState(newState);
    }

    private void setShowState(AdState newState) {
        AdState oldState = showState;
        if (oldState != newState) {
            showState = newState;
            Logger2.d(logTag + "setShowState: " + oldState + "," + newState);
            // With a null previous showState the change is only recorded. A change from LOADING to
            // PENDING reports onLoadFailed, any change into READY reports onLoadSuccess, and other
            // transitions are silent.
            if (oldState != null && showCallback != null) {
                if (oldState == AdState.LOADING && newState == AdState.PENDING) {
                    showCallback.onLoadFailed();
                } else if (newState == AdState.READY) {
                    showCallback.onLoadSuccess();
                }
            }
        }
    }

    private void showLoadDialog() {
        // Any earlier timer and dialog are cancelled first, so at most one of each is active.
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        loadDialog = new Dialog_Load(context);
        // The tick interval equals the total, so onTick is empty and onFinish fires once, after
        // waitTime milliseconds (3000 by default).
        dialogTimer = new CountDownTimer(waitTime, waitTime) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            /**
             * 超过wait-time后，显示出callback中通知超时
             */
            @Override
            public void onFinish() {
                // Ignores a timer that has since been replaced, or cleared by dismissLoadDialog.
                if (dialogTimer == this) {
                    if (showing) {
                        showing = false;
                        // On timeout the priority wait is dropped, so fast mode shows any ready
                        // ad; if none can be shown, onShowTimeout runs.
                        int ret = tryShowChannelAd(true, false);
                        switch (ret) {
                            case 1:
                                break;
                            default:
                                onShowTimeout();
                                break;
                        }

                        // A -1 result leaves showState at LOADING, so the failure is reported
                        // here. A 0 result that moved showState from LOADING to PENDING was
                        // already reported by setShowState.
                        if (showState == AdState.LOADING && showCallback != null) {
                            showCallback.onLoadFailed();
                        }
                        showState = null;
                        showCallback = null;
                    }//end if showing
                    dismissLoadDialog();
                }//end if dialogTime
            }
        };
        dialogTimer.start();
        loadDialog.show();
    }

    private void dismissLoadDialog() {
        if (dialogTimer != null) {
            dialogTimer.cancel();
            dialogTimer = null;
        }
        if (loadDialog != null) {
            loadDialog.dismiss();
            loadDialog = null;
        }
    }

    /**
     * Subclass hook, called when the wait timed out and no ad could be shown at that moment.
     */
    protected void onShowTimeout() {
    }

    private void printState() {
        Logger2.d(logTag + "========================STATE=======================");
        if (channelAds != null && channelAds.size() > 0) {
            for (ChannelAd ad : channelAds) {
                String shownText = ad.isShown() ? "Shown" : "Hide";
                // "Failed" also covers idle ads that were never loaded.
                String loadStatus = ad.isLoading() ? "Loading" : ad.isReady() ? "Ready" : "Failed";
                Logger2.d(String.format("%s%s\t\t%s\t\t%s", logTag, loadStatus, shownText, ad));
            }
        }
    }

    /**
     * 根据渠道生成具体的广告实现集合
     */
    protected abstract List<? extends ChannelAd> genChannelAds(TitChannel channel);

    /**
     * Subclass hook called once per channel ad during init, before the ad is added to the list.
     */
    protected void onConfigChannelAd(ChannelAd ad) {

    }
}
