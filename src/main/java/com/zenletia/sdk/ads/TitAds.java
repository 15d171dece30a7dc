/*
 * Owns the ad slots used for one AdType: an InAd, a VideoAd, a default NativeAd, top and bottom
 * BannerAds, and further NativeAds keyed by style. Slots come from the enable methods, and all
 * five fixed ones are created at construction when the type preloads. initTitAd starts them either
 * during init or, once init has run, as soon as they are enabled. Show and dismiss requests pass
 * through postRun, which runs them at once after init and otherwise queues them for init to run in
 * order.
 */
package com.zenletia.sdk.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.zenletia.sdk.ads.bannerad.BannerAd;
import com.zenletia.sdk.ads.inad.InAd;
import com.zenletia.sdk.ads.nativead.NativeAd;
import com.zenletia.sdk.ads.videoad.VideoAd;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class TitAds {

    /**
     * Set by init and never cleared; the enable methods and postRun branch on it to act now or
     * defer.
     */
    private boolean initialed = false;
    private Context context;
    private AdType type;
    private BannerAd topBannerAd;
    private BannerAd bottomBannerAd;
    private InAd inAd;
    private NativeAd nativeAd;
    private VideoAd videoAd;
    private Map<String, NativeAd> nativeAdMap;

    /**
     * Requests made before init, kept in call order; created on first use.
     */
    private LinkedList<Runnable> initialedRunList;

    public TitAds(Context context, AdType type) {
        this.context = context;
        this.type = type;
        // Preloaded slots are only created here; none loads until init, and keyed native slots are
        // never created up front.
        if (type.isPreLoad()) {
            enableInAd();
            enableVideoAd();
            enableNativeAd();
            enableTopBannerAd();
            enableBottomBannerAd();
        }
    }

    public boolean isInitialed() {
        return initialed;
    }

    public void init() {
        if (initialed) {
            return;
        }
        // Set before the queue is drained, so a queued runnable that calls postRun again runs
        // immediately instead of being queued behind itself.
        initialed = true;

        // TitApp is a process-wide singleton whose init runs once, so later TitAds instances reuse
        // the channels it registered first.
        TitApp.getInstance(context).init();

        initTitAd(inAd);
        initTitAd(videoAd);
        initTitAd(nativeAd);
        initTitAd(topBannerAd);
        initTitAd(bottomBannerAd);
        if (nativeAdMap != null) {
            for (Map.Entry<String, NativeAd> entry : nativeAdMap.entrySet()) {
                initTitAd(entry.getValue());
            }
        }

        if (initialedRunList != null) {
            // Runnables run first-in first-out, each removed before it runs, leaving the list
            // empty.
            while (initialedRunList.size() > 0) {
                initialedRunList.removeFirst().run();
            }
        }
    }

    public void onPause() {

    }

    public void onStop() {

    }

    /**
     * Idempotent: a second call keeps the existing slot. After init, the new slot is set up and
     * loaded right away; before init, init does it.
     */
    public void enableInAd() {
        if (inAd == null) {
            inAd = new InAd(context, type);
            inAd.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(inAd);
            }
        }
    }

    public void enableVideoAd() {
        if (videoAd == null) {
            videoAd = new VideoAd(context, type);
            videoAd.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(videoAd);
            }
        }
    }

    public void enableNativeAd() {
        if (nativeAd == null) {
            nativeAd = new NativeAd(context, type, "4");
            nativeAd.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(nativeAd);
            }
        }
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * One slot per style key, kept apart from the default nativeAd even for the same key; a key
     * already present is left unchanged.
     */
    public void enableNativeAd(String key) {
        if (nativeAdMap == null) {
            nativeAdMap = new HashMap<>();
        }
        NativeAd entry = nativeAdMap.get(key);
        if (entry == null) {
            NativeAd item = new NativeAd(context, type, key);
            item.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(item);
            }
            nativeAdMap.put(key, item);
        }
    }

    public void enableTopBannerAd() {
        if (topBannerAd == null) {
            topBannerAd = new BannerAd(context, type, "1");
            topBannerAd.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(topBannerAd);
            }
        }
    }

    public void enableBottomBannerAd() {
        if (bottomBannerAd == null) {
            bottomBannerAd = new BannerAd(context, type, "5");
            bottomBannerAd.setShowLoading(type.isShowLoading());
            if (initialed) {
                initTitAd(bottomBannerAd);
            }
        }
    }

    public BannerAd getTopBannerAd() {
        return topBannerAd;
    }

    public BannerAd getBottomBannerAd() {
        return bottomBannerAd;
    }

    public InAd getInAd() {
        return inAd;
    }

    /**
     * The slot is looked up when the runnable runs, not when it is posted. Example: calling
     * showInAd before init, then enableInAd, then init still shows the ad; with no InAd enabled,
     * the callback is never called.
     */
    public void showInAd(final OnceAdCallback callback) {
        postRun(new Runnable() {
            @Override
            public void run() {
                if (inAd != null) {
                    inAd.show(callback);
                }
            }
        });
    }

    public VideoAd getVideoAd() {
        return videoAd;
    }

    public void showVideoAd(final OnceAdCallback callback) {
        postRun(new Runnable() {
            @Override
            public void run() {
                if (videoAd != null) {
                    videoAd.show(callback);
                }
            }
        });
    }

    public void showNativeAd(final OnceAdCallback callback) {
        postRun(new Runnable() {
            @Override
            public void run() {
                if (nativeAd != null) {
                    nativeAd.show(callback);
                }
            }
        });
    }

    public void showNativeAd(final String styleKey, final OnceAdCallback callback) {
        postRun(new Runnable() {
            @Override
            public void run() {
                // Looks up the keyed slot at run time; an unknown key drops the request.
                NativeAd nativeAd = getNativeAd(styleKey);
                if (nativeAd != null) {
                    nativeAd.show(callback);
                }
            }
        });
    }

    public NativeAd getNativeAd(String key) {
        if (nativeAdMap != null) {
            return nativeAdMap.get(key);
        }
        return null;
    }

    /**
     * Only styles 1001, 1002 and 1003 show anything. showBlock picks a full-width or content-width
     * banner while height always wraps, and for 1003 the same callback is given to both banners.
     */
    public void showBannerAd(final int style, final boolean showBlock, final OnceAdCallback callback) {
        postRun(new Runnable() {
            void showBanner(BannerAd banner) {
                if (banner != null) {
                    // -1：铺满宽度，-2：自适应
                    banner.setSize(showBlock ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    banner.show(callback);
                }
            }

            @Override
            public void run() {
                switch (style) {
                    case 1001: // 顶部横幅
                        showBanner(topBannerAd);
                        break;
                    case 1002: // 底部横幅
                        showBanner(bottomBannerAd);
                        break;
                    case 1003: // 顶部和底部横幅
                        showBanner(topBannerAd);
                        showBanner(bottomBannerAd);
                        break;
                }
            }
        });
    }

    /**
     * Dismisses both banners, whichever were shown; before init this is queued behind earlier show
     * requests, so those still show first and are then dismissed.
     */
    public void dismissBanner() {
        postRun(new Runnable() {
            @Override
            public void run() {
                if (topBannerAd != null) {
                    topBannerAd.dismiss();
                }
                if (bottomBannerAd != null) {
                    bottomBannerAd.dismiss();
                }
            }
        });
    }

    /**
     * Runs directly, not through postRun, so requests still queued before init later find null
     * slots and do nothing. initialed is left as is, so a slot enabled after this is set up at
     * once if init had run.
     */
    public void onDestroy() {
        if (inAd != null) {
            inAd.destroy();
            inAd = null;
        }
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (topBannerAd != null) {
            topBannerAd.destroy();
            topBannerAd = null;
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
            bottomBannerAd = null;
        }
        if (nativeAdMap != null) {
            for (Map.Entry<String, NativeAd> entry : nativeAdMap.entrySet()) {
                entry.getValue().destroy();
            }
            nativeAdMap = null;
        }
    }

    public void showWallAd() {

    }

    /**
     * Runs on the caller's thread after init; otherwise it appends to initialedRunList for init to
     * run.
     */
    private void postRun(Runnable runnable) {
        if (initialed) {
            runnable.run();
        } else {
            if (initialedRunList == null) {
                initialedRunList = new LinkedList<>();
            }
            initialedRunList.addLast(runnable);
        }
    }

    /**
     * Null slots are skipped, so init can pass every field whether enabled or not. The type's
     * auto-load and fast-show flags are applied after init and before load is started.
     */
    private void initTitAd(TitAd titAd) {
        if (titAd != null) {
            titAd.init();
            titAd.setAutoLoad(type.isAutoLoad());
            titAd.setFastShow(type.isFastShow());
            titAd.load();
        }
    }

}
