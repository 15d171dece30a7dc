/*
 * Shows a fixed-size, non-cancelable message dialog with OK and cancel buttons, built from the
 * tips layout with the message centered. Clicks on either button go to the listener set through
 * setOnLinstener. The listener receives the clicked View and must tell the two buttons apart
 * itself. With no listener set, clicks do nothing and the dialog stays open.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnefen.xmw_lib.listener.OnTipsDialogListener;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.ScreenUtil;

public class Dialog_Restart extends Dialog implements View.OnClickListener {

    private Button xmw_btn_ok, xmw_btn_cancel;
    private String mMsg;
    private OnTipsDialogListener listener;

    public Dialog_Restart(Context context, String msg) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
        setCancelable(false);
        mMsg = msg;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (ScreenUtil.isLandscape(getContext())) {
            // Landscape uses two thirds of the width and 70% of the height, for example 1280 by
            // 504 px on a 1920x720 screen. Portrait uses 5/6 of the width and 5/16 of the height,
            // for example 900 by 600 px on a 1080x1920 screen. Integer division truncates any
            // fraction.
            lp.width = ScreenUtil.getScreenWidth(getContext()) * 2 / 3;
            lp.height = ScreenUtil.getScreenHeight(getContext()) * 7 / 10;
        } else {
            lp.height = ScreenUtil.getScreenHeight(getContext()) * 5 / 16;
            lp.width = ScreenUtil.getScreenWidth(getContext()) * 5 / 6;
        }
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "xmw_dialog_tips"), null, false);
        TextView tv_msg = rootView.findViewById(ResUtils.getId(getContext(), "xmw_tv_msg"));
        tv_msg.setGravity(Gravity.CENTER);
        xmw_btn_cancel = rootView.findViewById(ResUtils.getId(getContext(), "xmw_btn_cancel"));
        // The button is forced visible here, so its visibility in the layout file does not matter.
        xmw_btn_cancel.setVisibility(View.VISIBLE);
        xmw_btn_ok = rootView.findViewById(ResUtils.getId(getContext(), "xmw_btn_ok"));
        xmw_btn_cancel.setOnClickListener(this);
        xmw_btn_ok.setOnClickListener(this);
        tv_msg.setText(mMsg);
        setContentView(rootView);
    }

    public void setOnLinstener(OnTipsDialogListener linstener) {
        listener = linstener;
    }


    @Override
    public void onClick(View v) {
        // The dialog never dismisses itself, so the listener has to close it.
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
