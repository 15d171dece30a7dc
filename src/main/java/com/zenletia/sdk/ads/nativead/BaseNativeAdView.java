/*
 * Base native-ad view that inflates subclass content either into a container supplied by the
 * caller or, when none is set, into a dialog it creates. init builds the content view hidden; show
 * makes it visible and opens the dialog. dismiss, or the dialog closing, detaches and drops the
 * view, after which show does nothing, so each instance is used once. Dismissal through the dialog
 * is reported to the OnDismissedListener.
 */
package com.zenletia.sdk.ads.nativead;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.talnefen.xmw_lib.dialog.DialogUnifiedNativeAd;

/**
 * 原生广告的视图基类。
 */
public abstract class BaseNativeAdView implements NativeAdView {

    private DialogUnifiedNativeAd dialog; // 弹框容器
    private OnDismissedListener onDismissedListener;
    private View contentView; // 广告的内容视图

    @Override
    public void init(NativeChannelAd nativeChannelAd) {
        ViewGroup container = nativeChannelAd.getContainer();
        if (container == null) {
            Context context = nativeChannelAd.getContext();
            dialog = new DialogUnifiedNativeAd(context);
            contentView = onInflateContentView(nativeChannelAd, dialog.getAdContainer());
            // Runs when the dialog closes: it drops the dialog reference, detaches the view and
            // notifies the listener so the owner can clear its own reference.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog != null) {
                        dialog = null;
                    }
                    clearContentView();
                    if (onDismissedListener != null) {
                        onDismissedListener.onDismissed(BaseNativeAdView.this);
                    }
                }
            });
        } else {
            contentView = onInflateContentView(nativeChannelAd, container);
        }
        // Starts hidden, so isShown stays false until show() runs.
        contentView.setVisibility(View.GONE);
    }

    /**
     * 子类需实现此方法，加载布局文件。
     * @param nativeChannelAd
     * @param parent
     * @return 返回实际的contentView。
     */
    protected abstract View onInflateContentView(NativeChannelAd nativeChannelAd, ViewGroup parent);

    /**
     * 显示。
     */
    @Override
    public void show() {
        if (isShown()) {
            return;
        }
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * 当前广告是否正在展示中。对应的仅当前的广告自己调用{@link #show()}后为true，其它广告调用{@link #show()}后也是返回false。
     * @return
     */
    @Override
    public boolean isShown() {
        return contentView != null && contentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void dismiss() {
        // Detaches the content first, then closes and forgets the dialog. When a container is
        // used, no dialog exists and only the view is removed.
        clearContentView();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void setOnDismissedListener(OnDismissedListener onDismissedListener) {
        this.onDismissedListener = onDismissedListener;
    }

    private void clearContentView() {
        if (contentView != null) {
            // Removing the view from its parent frees the container to take a new ad view.
            ViewGroup viewGroup = (ViewGroup) contentView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(contentView);
            }
            contentView = null;
        }
    }

}
