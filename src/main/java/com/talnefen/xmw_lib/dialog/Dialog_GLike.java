/*
 * Asks the user to rate the app with a five-star bar, and opens the app's Play Store page for high
 * ratings or when the main button is pressed. onCreate sizes the window from the measured layout
 * according to orientation and hides the cancel text for three seconds. It also wires the rating
 * bar to delayed actions through finish, which keeps one pending FinishRunnable live by flagging
 * the previous one as canceled. Showing the dialog stores today's date in InitInfoSharedPre, and
 * opening the store records that a like was given.
 */
package com.talnefen.xmw_lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.utils.Logger;
import com.talnefen.xmw_lib.utils.ObjectAnimatorUtils;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.ScreenUtil;
import com.talnefen.xmw_lib.utils.TimeUtil;
import com.talnefen.xmw_lib.utils.ToastUtil;
import com.talnefen.xmw_lib.view.titratingbar.TitRatingBar;

public class Dialog_GLike extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    private FinishRunnable finishRunnable;
    private Handler handler;

    public Dialog_GLike(Context context) {
        super(context, ResUtils.style(context, "XMW_Dialog"));
        mContext = context;
        handler = new Handler();
        // Back presses and outside taps do nothing. The only ways out are the cancel text once it
        // appears, the button, or a rating.
        setCancelable(false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window win = getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (ScreenUtil.isLandscape(getContext())) {
            rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "xmw_dialog_glike_l"), null, false);
            // In landscape the width is fixed at 300dp. The height is whatever the layout needs at
            // that width, capped at the screen height by the AT_MOST spec.
            int widthPx = ScreenUtil.dip2px(mContext, 300);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(widthPx, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(mContext), View.MeasureSpec.AT_MOST);
            rootView.measure(widthSpec, heightSpec);
            lp.width = rootView.getMeasuredWidth();
            lp.height = rootView.getMeasuredHeight();
        } else {
            Logger.d("=============www" + lp.width);
            rootView = LayoutInflater.from(getContext()).inflate(ResUtils.getlayout(getContext(), "xmw_dialog_glike"), null, false);
            // Portrait width is the larger of 275dp and 70% of the screen width. For example, on a
            // 1080px-wide screen at density 3, 275dp is 825px and 70% is 756px, so 825px is used.
            lp.width = Math.max(ScreenUtil.dip2px(mContext, 275), ScreenUtil.getScreenWidth(getContext()) * 7 / 10);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(mContext), View.MeasureSpec.AT_MOST);
            rootView.measure(widthSpec, heightSpec);
            lp.height = rootView.getMeasuredHeight();
        }
        win.setAttributes(lp);
        super.onCreate(savedInstanceState);
        setContentView(rootView);

        View tv_go = rootView.findViewById(ResUtils.getId(mContext, "tit_btn"));
        tv_go.setOnClickListener(this);

        final TextView tv_cancel = rootView.findViewById(ResUtils.getId(mContext, "tit_tv_cancel"));
        tv_cancel.setOnClickListener(this);
        // INVISIBLE keeps the view's space in the layout, so revealing it after 3000 ms does not
        // shift the other views.
        tv_cancel.setVisibility(View.INVISIBLE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_cancel.setVisibility(View.VISIBLE);
            }
        }, 3000);

        TitRatingBar titRatingBar = rootView.findViewById(ResUtils.getId(mContext, "xmw_trb_stars"));
        titRatingBar.setNumStars(5);
        titRatingBar.setRating(0f);
        titRatingBar.setClearRatingEnabled(false);

        titRatingBar.setOnRatingChangeListener(new TitRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(TitRatingBar ratingBar, float rating, boolean fromUser) {
                // Ratings strictly between 0 and 4 thank the user and close the dialog after 1100
                // ms. Every other value, such as 0, 4 or 5, opens the store after 600 ms.
                if ((rating < 4) && (rating > 0)) {
                    // Each new rating replaces the pending action. Tapping 2 stars and then 5
                    // within 1100 ms only opens the store.
                    finish(1100, new FinishRunnable() {
                        @Override
                        protected void onRun() {
                            ToastUtil.showCenter(mContext, "Thanks for your valuable advice and we will do our best to optimize our game.");
                            Dialog_GLike.this.cancel();
                        }
                    });
                } else {
                    finish(600, new FinishRunnable() {
                        @Override
                        protected void onRun() {
                            jumpGoogle();
                            Dialog_GLike.this.cancel();
                        }
                    });

                }
            }
        });

        ImageView iv_icon = rootView.findViewById(ResUtils.getId(mContext, "tit_iv_icon"));
        // Uses the host app's launcher icon from its ApplicationInfo, so the dialog carries no
        // icon of its own.
        iv_icon.setBackgroundResource(mContext.getApplicationInfo().icon);
        ObjectAnimatorUtils.scaleAnimator(tv_go);
    }

    @Override
    public void onClick(View v) {
        // The ids come from ResUtils by name, the same way onCreate looked up these views.
        if (v.getId() == ResUtils.getId(mContext, "tit_tv_cancel")) {
            cancel();
        } else if (v.getId() == ResUtils.getId(mContext, "tit_btn")) {
            jumpGoogle();
            cancel();
        }
    }

    @Override
    public void show() {
        super.show();
        // The date is recorded on every show, before the user makes any choice, so a dialog
        // dismissed through cancel still counts for today.
        InitInfoSharedPre.setTitLikeDay(mContext, TimeUtil.getToday());
    }

    abstract static class FinishRunnable implements Runnable {


        /**
         * finish sets this on the runnable it replaces. The Handler still runs that runnable, and
         * this flag turns the run into a no-op.
         */
        boolean canceled = false;

        @Override
        public void run() {
            if (!canceled) {
                onRun();
            }
        }

        protected abstract void onRun();
    }

    /**
     * Pending callbacks are not removed from the Handler, only disarmed through canceled, so only
     * the most recently passed runnable acts.
     */
    private void finish(long delayMillis, FinishRunnable finishRunnable) {
        if (this.finishRunnable != null) {
            this.finishRunnable.canceled = true;
        }
        this.finishRunnable = finishRunnable;
        handler.postDelayed(this.finishRunnable, delayMillis);
    }

    private void jumpGoogle() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The link is built from the host package name, so it points to the store page of
        // whichever app includes this library.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName());
        intent.setData(uri);
        mContext.startActivity(intent);
        // This is set after startActivity returns, so if startActivity throws, the flag stays
        // unset.
        InitInfoSharedPre.setTitGiveLike(mContext, true);
    }
}
