/*
 * Copies the host app's Play Store link to the clipboard when the dialog is created, and shows the
 * same link in a fixed 310 by 270 dp dialog that cannot be cancelled by back or outside taps. Its
 * single button closes it. Showing it records today's date through the same preference that
 * Dialog_GLike sets.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.ScreenUtil;
import com.talnefen.xmw_lib.utils.TimeUtil;

public class Dialog_Share  extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;

    public Dialog_Share(Context context) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
        mContext = context;
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // These sizes are fixed in dp whatever the orientation. For example, 310dp is 930px at
        // density 3.
        lp.height = ScreenUtil.dip2px(mContext, 270);
        lp.width = ScreenUtil.dip2px(mContext, 310);
        rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "xmw_dialog_share"), null, false);
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(rootView);
        String storeUrl = "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy happens in onCreate, so it runs once per dialog instance, on its first show,
        // and replaces whatever the clipboard held.
        cm.setPrimaryClip(ClipData.newPlainText("Label", storeUrl));
        View tv_close = rootView.findViewById(ResUtils.getId(mContext, "tit_btn"));
        TextView tv_des = rootView.findViewById(ResUtils.getId(mContext, "tit_tv_des"));
        tv_des.setText(storeUrl);
        tv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close button is the only view given this listener, so any click cancels the dialog.
        cancel();
    }

    @Override
    public void show() {
        super.show();
        InitInfoSharedPre.setTitLikeDay(mContext, TimeUtil.getToday());
    }
}
