/*
 * Shows a non-cancelable tips dialog with a message and OK and cancel buttons, built from layout
 * and ids looked up by name. onCreate sizes the window by screen orientation, inflates the layout,
 * fills in the message and the optional OK label, and routes clicks from both buttons to one
 * listener. The visibility setters act only on buttons that onCreate has already found, so they
 * must be called after the dialog is shown.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.talnefen.xmw_lib.listener.OnTipsDialogListener;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.ScreenUtil;

public class Dialog_tips extends Dialog implements View.OnClickListener {

    private String mMsg; // for tips message
    /**
     * Receives clicks from both buttons; when it is unset, clicks do nothing.
     */
    private OnTipsDialogListener listener;
    private String btnText;


    public Dialog_tips(Context context, String mMsg) {
        super(context, ResUtils.style(context,"XMW_Dialog"));
        // The back key cannot cancel this dialog, so closing it is left to the listener or other
        // caller code.
        this.setCancelable(false);
        this.mMsg = mMsg;
    }

    public Dialog_tips(Context context, String mMsg,String btnText) {
        super(context, ResUtils.style(context,"XMW_Dialog"));
        this.setCancelable(false);
        this.mMsg = mMsg;
        this.btnText=btnText;
    }

    /**
     * Null until onCreate finds them in the inflated layout.
     */
    private Button xmw_btn_cancel, xmw_btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Multiplying before dividing keeps integer precision: landscape on a 1920x1080 screen
        // gives 1280x756, and the portrait branch on 1080x1920 gives width 900 and height 600.
        if (ScreenUtil.isLandscape(getContext())) {
            //横屏
            lp.width = (ScreenUtil.getScreenWidth(getContext()) * 2 / 3);
            lp.height = (ScreenUtil.getScreenHeight(getContext()) * 7 / 10);

        } else {
            //竖屏
            lp.height = (ScreenUtil.getScreenHeight(getContext()) * 5 / 16);
            lp.width = (ScreenUtil.getScreenWidth(getContext()) * 5 / 6);
        }
        window.setAttributes(lp);

        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(),"xmw_dialog_tips"),
                null, false);
        TextView tv_msg = view.findViewById(ResUtils.getId(getContext(),"xmw_tv_msg"));
        xmw_btn_cancel = view.findViewById(ResUtils.getId(getContext(),"xmw_btn_cancel"));
        xmw_btn_ok = view.findViewById(ResUtils.getId(getContext(),"xmw_btn_ok"));
        xmw_btn_cancel.setOnClickListener(this);
        xmw_btn_ok.setOnClickListener(this);
        // A null or empty label keeps the OK text from the layout.
        if (!TextUtils.isEmpty(btnText)){
            xmw_btn_ok.setText(btnText);
        }
        tv_msg.setText(mMsg);
        setContentView(view);
    }

    public void setBtnCancelVisibility(boolean visibility) {
        // Before onCreate the button is null and the call has no effect; GONE also frees the space
        // the button took.
        if (xmw_btn_cancel != null) {
            if (visibility) {
                xmw_btn_cancel.setVisibility(View.VISIBLE);
            } else {
                xmw_btn_cancel.setVisibility(View.GONE);
            }
        }
    }

    public void setBtnOkVisibility(boolean visibility) {
        if (xmw_btn_ok != null) {
            if (visibility) {
                xmw_btn_ok.setVisibility(View.VISIBLE);
            } else {
                xmw_btn_ok.setVisibility(View.GONE);
            }
        }
    }

    public void setOnLinstener(OnTipsDialogListener onLinstener) {
        this.listener = onLinstener;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on as is; the listener must tell the two buttons apart and
        // dismiss the dialog itself.
        if (listener != null) {
            listener.onClick(v);
        }
    }

}
