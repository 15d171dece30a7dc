/*
 * Tests the rating prompt: ShowLikeTask's timing and its wait for a quiet, resumed screen, and how
 * Dialog_GLike handles stars, its button and its cancel text. setUp pauses Choreographer frames,
 * resets SdkContext and SharePrefUtil and inits them on the Application, then builds a resumed
 * activity for the dialog to appear on. Time moves only through advance. Touches and keys go
 * through the activity window's callback, as a user's input would.
 */
package com.zenletia.sdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.talnefen.xmw_lib.config.InitInfoSharedPre;
import com.talnefen.xmw_lib.dialog.Dialog_GLike;
import com.talnefen.xmw_lib.utils.ResUtils;
import com.talnefen.xmw_lib.utils.SharePrefUtil;
import com.talnefen.xmw_lib.utils.TimeUtil;
import com.zenletia.sdk.SdkContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowLikeTaskTest {

    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() {
        // frames of the button's endless animation must not move the clock on their own
        ShadowChoreographer.setPaused(true);
        // Clearing these statics binds the preferences read below, the like day and the give-like
        // flag, to this test's Application.
        ReflectionHelpers.setStaticField(SdkContext.class, "instance", null);
        ReflectionHelpers.setStaticField(SharePrefUtil.class, "editor", null);
        SharePrefUtil.getInstance(RuntimeEnvironment.getApplication());
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    // second by second, so that what a task posts runs on time too
    private static void advance(long seconds) {
        for (long i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static Dialog_GLike shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null unless the latest dialog is a Dialog_GLike that is still showing.
        return dialog instanceof Dialog_GLike && dialog.isShowing() ? (Dialog_GLike) dialog : null;
    }

    private void touch(int action) {
        long now = SystemClock.uptimeMillis();
        // A single pointer at (1, 1) with the given action.
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private void key(int action, int code) {
        // A key event with no repeat count, so it counts as a first press.
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(action, code));
    }

    @Test
    public void promptShowsAfterFiveMinutesAndFiveQuietSeconds() {
        ShowLikeTask task = new ShowLikeTask();
        task.start();
        advance(299);
        assertNull(shown());
        // Five minutes are up, but the prompt also needs five quiet seconds, so the touch that
        // follows can still hold it off.
        advance(1);

        // a finger held down holds it off; a lock key does not count as a held key
        touch(MotionEvent.ACTION_DOWN);
        advance(10);
        touch(MotionEvent.ACTION_UP);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        // the held key repeats: still one key down
        activity.getWindow().getCallback().dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 1));
        // Caps lock stays down for the rest of the test and still does not stop the prompt.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAPS_LOCK);
        advance(10);
        assertNull(shown());
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // The quiet time counts from A's release: after four seconds nothing shows, and the fifth
        // second brings the dialog.
        advance(4);
        assertNull(shown());
        advance(1);
        assertTrue(shown() != null);
        // The task ends once the dialog shows and records today as the like day.
        assertTrue(task.isFinished());
        assertEquals(TimeUtil.getToday(), InitInfoSharedPre.getTitLikeDay(activity));
    }

    @Test
    public void withoutResumedActivityPromptWaitsForTheNextResumeNotPauseOrStop() {
        new ShowLikeTask().start();
        // Paused, then 306 seconds pass, past five minutes plus five seconds. Neither pause nor
        // stop brings a dialog, while the resume after restart shows it at once.
        controller.pause();
        advance(306);
        controller.stop();
        assertNull(ShadowDialog.getLatestDialog());
        controller.restart().resume();
        assertTrue(shown() != null);
    }

    private Dialog_GLike openDialog() {
        Dialog_GLike dialog = new Dialog_GLike(activity);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays it out
        return dialog;
    }

    private void rate(Dialog_GLike dialog, int star) {
        View bar = dialog.findViewById(ResUtils.getId(activity, "xmw_trb_stars"));
        // Touches the middle of the chosen star's fifth of the bar. For 3 stars, x = width × 2.5 /
        // 5, which is half the width.
        float x = bar.getWidth() * (star - 0.5f) / 5;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    private void assertStoreOpened(boolean opened) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(opened, InitInfoSharedPre.isTitGiveLike(activity));
        if (!opened) {
            assertNull(intent);
            return;
        }
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.bow.bow.fmkj", intent.getDataString());
    }

    @Test
    public void lowRatingThanksAndClosesHighRatingOrButtonOpensTheStore() {
        Dialog_GLike dialog = openDialog();
        // A rating of 3 keeps the dialog up for one more second, then closes it with a thanks
        // toast. The store is not opened and the give-like flag stays false.
        rate(dialog, 3);
        advance(1);
        assertTrue(dialog.isShowing());
        advance(1);
        assertFalse(dialog.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thanks"));
        assertStoreOpened(false);

        dialog = openDialog();
        rate(dialog, 2);
        rate(dialog, 4); // only the latest rating acts
        advance(2);
        assertFalse(dialog.isShowing());
        assertStoreOpened(true);
        // Only one store intent was started for the two ratings.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The single toast is the thanks from the first round, so a high rating shows none.
        assertEquals(1, ShadowToast.shownToastCount());

        // Clearing the flag lets the button's store opening show up in the check below.
        InitInfoSharedPre.setTitGiveLike(activity, false);
        dialog = openDialog();
        // The button closes the dialog at once, with no wait.
        dialog.findViewById(ResUtils.getId(activity, "tit_btn")).performClick();
        assertFalse(dialog.isShowing());
        assertStoreOpened(true);
    }

    @Test
    public void cancelTextAppearsAfterThreeSecondsAndCloses() {
        Dialog_GLike dialog = openDialog();
        View cancel = dialog.findViewById(ResUtils.getId(activity, "tit_tv_cancel"));
        // The cancel text stays invisible for the first two seconds and appears at the third.
        advance(2);
        assertEquals(View.INVISIBLE, cancel.getVisibility());
        advance(1);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertStoreOpened(false);
    }
}
