/*
 * Base for one channel's banner view. show() asks the subclass for a view through prepareAdView
 * and adds it to the activity's content root with the current size and the gravity chosen for the
 * position. dismiss() removes it and calls onDismissed, and destroy() dismisses before the base
 * teardown. A non-null adView is the shown state. The constructor can set a per-position cache
 * time, which the base class uses to schedule reloads.
 */
package com.zenletia.sdk.ads.bannerad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenletia.sdk.ads.AdType;
import com.zenletia.sdk.ads.TitAd;
import com.zenletia.sdk.ads.TitChannel;
import com.zenletia.sdk.ads.base.BaseChannelAd;
import com.zenletia.sdk.ads.model.AdDataManager;
import com.zenletia.sdk.bean.AdUnit;
import com.talnefen.xmw_lib.utils.CommonUtils;
import com.talnefen.xmw_lib.utils.Logger2;
import com.talnefen.xmw_lib.utils.ScreenUtil;

public abstract class BannerChannelAd extends BaseChannelAd {

    private String position;
    private View adView;
    /**
     * Fill the width and wrap the height until setSize changes them.
     */
    private int width = FrameLayout.LayoutParams.MATCH_PARENT;
    private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
    private int viewGravity;
    protected ExtListener extListener;

    public BannerChannelAd(Context context, TitAd host, TitChannel channel, AdUnit adUnit, String position) {
        super(context, host, channel, adUnit);
        this.position = position;

        AdType adType = host.getType();
        // The cache time is in seconds, e.g. 30 becomes 30000 ms; it is applied only when
        // isCustomCacheTime accepts it, otherwise the base default of 0 means no timed reload.
        int cacheTime = AdDataManager.getInstance().getAdCacheTime(adType.getUnitAdKey(), position);
        if (CommonUtils.isCustomCacheTime(cacheTime)) {
            setCacheTime(cacheTime * 1000L);
        }

        // "5" pins the banner to the bottom; "1" and any other value, including null, pin it to
        // the top, and both are centred horizontally.
        if (TextUtils.equals("1", position)) {
            viewGravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        } else if (TextUtils.equals("5", position)) {
            viewGravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        } else {
            viewGravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        }
    }

    public String getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * The size is only read when show() builds LayoutParams. A view already shown keeps its
     * layout. Sizes in dp become pixels; MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay as they are.
     */
    public void setSize(int widthDp, int heightDp) {
        width = widthDp > 0 ? ScreenUtil.dip2px(context, widthDp) : widthDp;
        height = heightDp > 0 ? ScreenUtil.dip2px(context, heightDp) : heightDp;
    }

    public void setExtListener(ExtListener listener) {
        extListener = listener;
    }

    public boolean isShown() {
        return adView != null;
    }

    public void show() {
        // Repeated calls while the view is attached do nothing, so the view is never added twice.
        if (isShown()) {
            return;
        }
        if (!isReady()) {
            return;
        }

        // The context must be an Activity, since it is cast to one here.
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        adView = prepareAdView(root);
        // When the subclass returns null, adView stays null, so isShown() stays false and a later
        // show() can try again.
        if (adView == null) {
            Logger2.e(getLogTag() + "show failed, no ad view.");
            return;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = viewGravity;
        root.addView(adView, layoutParams);
        onAddedView(root, adView);
    }

    public void dismiss() {
        if (adView != null) {
            // The view's own parent is used, so a view that is already detached is only forgotten,
            // not removed.
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
            }
            // Cleared before onDismissed, so the subclass sees isShown() as false.
            adView = null;

            onDismissed();
        }
    }

    @Override
    public void destroy() {
        // Removes the view first, so a destroyed ad is not left on screen.
        dismiss();
        super.destroy();
    }

    /**
     * Subclasses that override this must call super, or the listener never receives onShown.
     */
    protected void onAddedView(ViewGroup root, View child) {
        if (adListener != null) {
            adListener.onShown();
        }
    }

    protected abstract View prepareAdView(ViewGroup root);
    protected abstract void onDismissed();

    /**
     * Impression events that BannerAd sets and forwards to its callback.
     */
    public static interface ExtListener {
        void onAdImpression();
    }
}
