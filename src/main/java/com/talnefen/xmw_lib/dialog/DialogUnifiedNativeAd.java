/*
 * Shows an untitled dialog whose entire content is the inflated native-ad layout. Callers get that
 * layout's root through getAdContainer and add ad views into it. The layout's root element must be
 * a ViewGroup, or the cast in the constructor throws.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.talnefen.xmw_lib.utils.ResUtils;

public class DialogUnifiedNativeAd extends Dialog {

    private ViewGroup adContainer;

    public DialogUnifiedNativeAd(Context context) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
        // The feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "xmw_layout_nativead"), null, false);
        setContentView(rootView);
        adContainer = (ViewGroup) rootView;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
