/*
 * Shows a Dialog_GLike once: five minutes after start, and then only after five seconds with no
 * touch or held key. start posts a delayed step that registers activityCallback with SdkContext
 * and arms the five-second timer, and touch and key events cancel and re-arm that timer. If the
 * timer fires while no activity is resumed, resumedShow defers the dialog to the next
 * onActivityResumed. finish is reached after the dialog, on cancel, or when all activities finish,
 * and it stops all scheduling for good.
 */
package com.zenletia.sdk.task;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenletia.sdk.ActivityCallback;
import com.zenletia.sdk.SdkContext;
import com.talnefen.xmw_lib.dialog.Dialog_GLike;
import com.talnefen.xmw_lib.utils.Logger2;

public class ShowLikeTask {
    /**
     * 5 * 60 * 1000 = 300000 ms, the wait between start and registering for input events.
     */
    private static final long DELAY_START_TIME = 5 * 60 * 1000;
    /**
     * 5000 ms of no touch or held key before the dialog is shown.
     */
    private static final long DELAY_SHOW_TIME = 5 * 1000;

    /**
     * Created with the constructing thread's Looper, so the task must be built on a thread that
     * has one, such as the main thread; finish sets it to null.
     */
    private Handler handler = new Handler();
    private boolean started;
    private boolean finished;
    private boolean delayShowing;
    /**
     * Set when the timer fired while no activity was resumed.
     */
    private boolean resumedShow;

    private Runnable delayShowRunnable = new Runnable() {
        @Override
        public void run() {
            Activity activity = SdkContext.getInstance().getResumedActivity();
            if (activity == null) {
                resumedShow = true;
            } else {
                show(activity);
            }
        }
    };

    private ActivityCallback activityCallback = new ActivityCallback() {
        private boolean touchDown;
        private int keyDownCount;

        // Re-arms the timer only when no finger is down and no key is held. Example: touch down
        // cancels it; touch up with keyDownCount 0 restarts the full five seconds.
        void update() {
            if (!touchDown && keyDownCount <= 0) {
                delayShow();
            } else {
                cancelDelayShow();
            }
        }

        @Override
        public void onTouchEvent(Activity activity, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDown = true;
                    update();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touchDown = false;
                    update();
                    break;
            }
        }

        @Override
        public void onKeyEvent(Activity activity, KeyEvent event) {
            int keyCode = event.getKeyCode();
            // Lock keys and lock-state values are ignored
            if (keyCode == KeyEvent.KEYCODE_CAPS_LOCK
                    || keyCode == KeyEvent.KEYCODE_SCROLL_LOCK
                    || keyCode == KeyEvent.KEYCODE_NUM_LOCK
                    || keyCode == KeyEvent.META_CAPS_LOCK_ON
                    || keyCode == KeyEvent.META_NUM_LOCK_ON
                    || keyCode == KeyEvent.META_SCROLL_LOCK_ON) {
                return;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // A held key's auto-repeat downs are not new presses; only its first down counts.
                if (keyDownCount < 0) {
                    keyDownCount = 0;
                } else if (event.getRepeatCount() == 0) {
                    ++keyDownCount;
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // An up without a counted down leaves the count at 0. Example: pressing A and B
                // gives 2; releasing A gives 1 and the timer stays cancelled; releasing B gives 0
                // and the timer re-arms.
                if (keyDownCount > 0) {
                    --keyDownCount;
                }
            }
            Logger2.d("TitSdk.ShowLikeTask.onKeyEvent: " + keyDownCount);
            update();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (resumedShow) {
                resumedShow = false;
                show(activity);
            }
        }

        @Override
        public void onAllActivityFinished() {
            finish();
        }
    };

    /**
     * Only the first call schedules anything, and none after the task finished. The activity
     * callback is registered after the five-minute delay.
     */
    public void start() {
        if (started || finished) {
            return;
        }
        started = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // If the task was cancelled during the five-minute wait, nothing is registered.
                if (finished) {
                    return;
                }
                SdkContext.getInstance().addActivityCallback(activityCallback);
                delayShow();
            }
        }, DELAY_START_TIME);
    }

    public void cancel() {
        finish();
    }

    public boolean isFinished() {
        return finished;
    }

    private void finish() {
        if (finished) {
            return;
        }
        Logger2.d("TitSdk.ShowLikeTask.finish");
        delayShowing = false;
        finished = true;
        // Passing null removes every pending post, both the start step and a pending show.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        SdkContext.getInstance().removeActivityCallback(activityCallback);
        delayShowRunnable = null;
    }

    /**
     * Cancels first, so at most one show is pending and each call restarts the full five seconds.
     */
    private void delayShow() {
        cancelDelayShow();
        delayShowing = true;
        Logger2.d("TitSdk.ShowLikeTask.delayShow:" + DELAY_SHOW_TIME);
        handler.postDelayed(delayShowRunnable, DELAY_SHOW_TIME);
    }

    private void cancelDelayShow() {
        if (delayShowing) {
            Logger2.d("TitSdk.ShowLikeTask.cancelDelayShow");
            handler.removeCallbacks(delayShowRunnable);
            delayShowing = false;
        }
    }

    /**
     * Calling finish right after showing makes the dialog appear at most once per task.
     */
    private void show(Activity activity) {
        Logger2.d("TitSdk.ShowLikeTask.show: activity: " + activity.getClass());
        new Dialog_GLike(activity).show();
        finish();
    }

}
