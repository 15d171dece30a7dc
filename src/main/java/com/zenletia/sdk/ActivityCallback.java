/*
 * Base class with empty lifecycle, key and touch hooks, so that a subclass overrides only the
 * events it needs.
 */
package com.zenletia.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Listener of the activities SdkContext tracks; every method does nothing until overridden.
 */
public abstract class ActivityCallback {

    public void onKeyEvent(Activity activity, KeyEvent event) {
    }

    public void onTouchEvent(Activity activity, MotionEvent event) {
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * A separate hook from onActivityDestroyed, for when all tracked activities have finished.
     */
    public void onAllActivityFinished() {
    }
}
