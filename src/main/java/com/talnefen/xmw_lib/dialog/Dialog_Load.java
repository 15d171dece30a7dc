/*
 * A non-cancelable loading dialog whose image rotates 360 degrees each second, repeating without
 * end. onCreate builds the ObjectAnimator, and the lifecycle methods below drive it.
 */
package com.talnefen.xmw_lib.dialog;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.talnefen.xmw_lib.utils.ResUtils;

import java.lang.ref.WeakReference;

public class Dialog_Load extends AlertDialog {

    private ObjectAnimator animator;

    public Dialog_Load(Context context) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getlayout(getContext(), "xmw_layout_dialog"));
        ImageView iv = findViewById(ResUtils.getId(getContext(), "xmw_iv"));
        // With a single value, ofFloat animates from the view's current rotation to 360. RESTART
        // jumps back to that start value on each repeat, which reads as a steady spin when the
        // start is 0.
        animator = ObjectAnimator.ofFloat(iv, "rotation", 360f);
        animator.setDuration(1000);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        setCancelable(false);
    }

    // The spin runs only while the dialog is shown.
    @Override
    protected void onStart() {
        super.onStart();
        animator.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animator.cancel();
    }

    /**
     * Holds only the last instance created, weakly, so it keeps no finished activity alive.
     */
    private static WeakReference<Dialog_Load> dia_load;

    /**
     * Creates the dialog and remembers it in dia_load without calling show, so the caller must
     * display it.
     */
    public static Dialog_Load show(Context context) {
        Dialog_Load dialog = new Dialog_Load(context);
        dia_load = new WeakReference<>(dialog);
        return dialog;
    }
}
